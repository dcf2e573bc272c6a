package com.Renneria.TheDoorStepLibrary.VolleyHelper;

/**
 * Receives the body of a POST's answer, or a description of its failure.
 */
public interface VolleyListener {
    void onSuccess(String response);
    void onError(String error);
}
