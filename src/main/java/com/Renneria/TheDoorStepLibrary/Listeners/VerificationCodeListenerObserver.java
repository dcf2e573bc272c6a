package com.Renneria.TheDoorStepLibrary.Listeners;

/**
 * The register, remove and notify contract that the verification relay implements.
 */
public interface VerificationCodeListenerObserver {
    void registerObserver(VerificationCodeListener o);
    void removeObserver(VerificationCodeListener o);
    void notifyObservers();

}
