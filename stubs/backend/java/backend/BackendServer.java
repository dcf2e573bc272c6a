// Stand-in for the app's PHP backend (GetBooks, UserService, BookingService, SubscriptionService,
// UploadLenders), which can't be had: a small HTTP server on 127.0.0.1 that does their work in
// memory, starting from the catalogue, packages, notifications and demo user in
// stubs/backend/data.json. Cover, photo and notification images are placeholders it draws itself.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer {

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, JsonObject> books = new LinkedHashMap<>();
    private final Map<String, Long> changed = new HashMap<>();
    private final JsonObject users, wishLists = new JsonObject();
    private final JsonArray subscriptions, bookings, lendRequests = new JsonArray();

    public BackendServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement book : data.getAsJsonArray("books")) {
            books.put(book.getAsJsonObject().get("bookID").getAsString(), book.getAsJsonObject());
        }
        users = data.getAsJsonObject("users");
        subscriptions = data.getAsJsonArray("subscriptions");
        bookings = data.getAsJsonArray("bookings");
        // Shipped subscriptions and bookings are dated a number of days before the server starts.
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement subscription : subscriptions) {
            subscription.getAsJsonObject().addProperty("dateSubscribed", now - 86400 * subscription.getAsJsonObject().remove("daysAgo").getAsLong());
        }
        for (JsonElement booking : bookings) {
            booking.getAsJsonObject().addProperty("dateBooked", now - 86400 * booking.getAsJsonObject().remove("daysAgo").getAsLong());
            if (isCurrent(booking.getAsJsonObject())) {
                books.get(booking.getAsJsonObject().get("bookID").getAsString()).addProperty("available", false);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::exchange);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(Integer.parseInt(args.length > 0 ? args[0] : "8080"));
        backend.start();
        System.out.println("Backend on " + backend.baseUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/TheDoorstepLibrary/";
    }

    /** The Remote Config values that point the app at this server. */
    public String remoteConfig() {
        String base = baseUrl();
        return "GenreBooksURL=" + base + "GetBooks.php\nUserURL=" + base + "UserService.php\n"
                + "BookingURL=" + base + "BookingService.php\nSubscriptionURL=" + base + "SubscriptionService.php\n"
                + "lendBookUrl=" + base + "UploadLenders.php\n";
    }

    private void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/images/")) {
            body = placeholderPng(path);
            type = "image/png";
        } else {
            Map<String, String> form = new HashMap<>();
            String query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String imageBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
            try {
                body = handle(path.substring(path.lastIndexOf('/') + 1), form, imageBase).getBytes(StandardCharsets.UTF_8);
            } catch (RuntimeException e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
                return;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** What the backend holds for the readers: profiles, subscriptions, bookings, wish lists, lend requests. */
    public synchronized JsonObject state() {
        JsonObject state = new JsonObject();
        state.add("users", users.deepCopy());
        state.add("subscriptions", subscriptions.deepCopy());
        state.add("bookings", bookings.deepCopy());
        state.add("wishLists", wishLists.deepCopy());
        state.add("lendRequests", lendRequests.deepCopy());
        return state;
    }

    /** Answers one request of the app: the script's name and the posted form. */
    public synchronized String handle(String script, Map<String, String> form, String imageBase) {
        long now = System.currentTimeMillis() / 1000;
        String uid = form.get("UID");
        switch (script) {
            case "GetBooks.php":
                return getBooks(Long.parseLong(form.get("timestamp")), now, imageBase).toString();
            case "UserService.php":
                return userService(form.get("op"), uid, form, imageBase).toString();
            case "BookingService.php":
                return bookingService(form.get("op"), uid, form, now).toString();
            case "SubscriptionService.php":
                return subscriptionService(form.get("op"), uid, form, now).toString();
            case "UploadLenders.php":
                JsonObject request = new Gson().toJsonTree(form).getAsJsonObject();
                lendRequests.add(request);
                return "{\"status\":\"success\"}";
            default:
                return "{\"error\":\"unknown script\"}";
        }
    }

    private JsonObject getBooks(long timestamp, long now, String imageBase) {
        JsonObject byGenre = new JsonObject();
        for (JsonObject book : books.values()) {
            if (timestamp != 0 && changed.getOrDefault(book.get("bookID").getAsString(), 0L) < timestamp) {
                continue;
            }
            for (JsonElement genre : book.getAsJsonArray("genres")) {
                if (!byGenre.has(genre.getAsString())) {
                    byGenre.add(genre.getAsString(), new JsonArray());
                }
                byGenre.getAsJsonArray(genre.getAsString()).add(catalogueEntry(book, imageBase));
            }
        }
        JsonObject featured = new JsonObject();
        for (JsonElement element : data.getAsJsonArray("featured")) {
            JsonObject genre = element.getAsJsonObject();
            JsonArray featuredBooks = new JsonArray();
            for (JsonElement id : genre.getAsJsonArray("books")) {
                featuredBooks.add(catalogueEntry(books.get(id.getAsString()), imageBase));
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("photourl", imageBase + genre.get("photo").getAsString() + ".png");
            entry.add("books", featuredBooks);
            featured.add(genre.get("genre").getAsString(), entry);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("timestamp", now);
        answer.add("books", byGenre.size() == 0 ? new JsonArray() : byGenre);
        answer.add("FeaturedBooks", featured.size() == 0 ? new JsonArray() : featured);
        return answer;
    }

    private JsonObject catalogueEntry(JsonObject book, String imageBase) {
        JsonObject entry = new JsonObject();
        for (String field : new String[]{"bookID", "title", "description", "author", "pageCount", "rating", "available"}) {
            entry.add(field, book.get(field));
        }
        entry.addProperty("coverImage", imageBase + "cover-" + book.get("bookID").getAsString() + ".png");
        return entry;
    }

    private JsonElement userService(String op, String uid, Map<String, String> form, String imageBase) {
        JsonObject answer = new JsonObject();
        switch (op) {
            case "updateFCM":
                if (!users.has(uid)) {
                    users.add(uid, new JsonObject());
                }
                users.getAsJsonObject(uid).addProperty("FCM", form.get("FCM"));
                answer.addProperty("operation", "Success");
                return answer;
            case "AddUser":
                for (Map.Entry<String, JsonElement> user : users.entrySet()) {
                    JsonElement email = user.getValue().getAsJsonObject().get("email");
                    if (!user.getKey().equals(uid) && email != null && email.getAsString().equalsIgnoreCase(form.get("email"))) {
                        answer.addProperty("operation", "EmailInUse");
                        return answer;
                    }
                }
                JsonObject profile = new JsonObject();
                for (String field : new String[]{"fName", "lName", "address1", "address2", "address3", "contact", "email", "FCM"}) {
                    profile.addProperty(field, form.get(field));
                }
                users.add(uid, profile);
                answer.addProperty("operation", "Success");
                return answer;
            case "info":
                JsonObject user = uid == null ? null : users.getAsJsonObject(uid);
                if (user == null || !user.has("email")) {
                    answer.addProperty("user", "not registered");
                    return answer;
                }
                for (String field : new String[]{"fName", "lName", "email"}) {
                    answer.add(field, user.get(field));
                }
                String address = user.get("address1").getAsString() + "\n" + user.get("address2").getAsString();
                String address3 = user.has("address3") && !user.get("address3").isJsonNull() ? user.get("address3").getAsString() : "";
                answer.addProperty("address", address3.isEmpty() ? address : address + "\n" + address3);
                return answer;
            case "GetUserNotifications":
                JsonArray notifications = new JsonArray();
                if (uid != null) {
                    for (JsonElement element : data.getAsJsonArray("notifications")) {
                        JsonObject notification = element.getAsJsonObject().deepCopy();
                        notification.addProperty("image", imageBase + notification.get("image").getAsString() + ".png");
                        notifications.add(notification);
                    }
                }
                return notifications;
            default:
                answer.addProperty("operation", "Failed");
                return answer;
        }
    }

    private static boolean isCurrent(JsonObject booking) {
        String status = booking.get("deliveryStatus").getAsString();
        return status.equals("pending") || status.equals("delivered") || status.equals("return request");
    }

    private JsonElement bookingService(String op, String uid, Map<String, String> form, long now) {
        JsonObject answer = new JsonObject();
        String bookID = form.get("book");
        JsonArray wishList = uid == null ? new JsonArray() : wishLists.has(uid) ? wishLists.getAsJsonArray(uid) : new JsonArray();
        switch (op) {
            case "getBookings":
                JsonArray current = new JsonArray(), history = new JsonArray();
                for (JsonElement element : bookings) {
                    JsonObject booking = element.getAsJsonObject();
                    if (booking.get("UID").getAsString().equals(uid)) {
                        JsonObject entry = booking.deepCopy();
                        entry.remove("UID");
                        (isCurrent(booking) ? current : history).add(entry);
                    }
                }
                answer.add("current", current);
                answer.add("history", history);
                return answer;
            case "getWishList":
                JsonArray entries = new JsonArray();
                for (JsonElement id : wishList) {
                    JsonObject entry = new JsonObject();
                    entry.add("BookID", id);
                    entries.add(entry);
                }
                return entries;
            case "bookBook":
                JsonObject subscription = activeSubscription(uid, now);
                JsonObject book = books.get(bookID);
                int currentBookings = 0;
                for (JsonElement element : bookings) {
                    if (element.getAsJsonObject().get("UID").getAsString().equals(uid) && isCurrent(element.getAsJsonObject())) {
                        currentBookings++;
                    }
                }
                if (book == null || !book.get("available").getAsBoolean()) {
                    answer.addProperty("op", "booknotavailable");
                } else if (subscription == null || currentBookings >= packageOf(subscription).get("maxBooksLimit").getAsInt()) {
                    answer.addProperty("op", "ineligible");
                } else {
                    JsonObject booking = new JsonObject();
                    booking.addProperty("ID", String.valueOf(bookings.size() + 1));
                    booking.addProperty("UID", uid);
                    booking.addProperty("bookID", bookID);
                    booking.addProperty("deliveryStatus", "pending");
                    booking.addProperty("dateBooked", now);
                    bookings.add(booking);
                    setAvailable(bookID, false, now);
                    answer.addProperty("op", "success");
                }
                return answer;
            case "checkAvailability":
                String available = books.get(bookID).get("available").getAsString();
                for (JsonElement element : bookings) {
                    JsonObject booking = element.getAsJsonObject();
                    if (booking.get("UID").getAsString().equals(uid) && booking.get("bookID").getAsString().equals(bookID) && isCurrent(booking)) {
                        available = "booked";
                    }
                }
                answer.addProperty("available", available);
                answer.addProperty("AddedToWishList", wishList.contains(new Gson().toJsonTree(bookID)));
                return answer;
            case "AddToWishList":
            case "RemoveWishList":
                wishList.remove(new Gson().toJsonTree(bookID));
                if (op.equals("AddToWishList")) {
                    wishList.add(bookID);
                }
                wishLists.add(uid, wishList);
                answer.addProperty("operation", "Success");
                return answer;
            case "changeBookingStatus":
                answer.addProperty("operation", "Failed");
                for (JsonElement element : bookings) {
                    JsonObject booking = element.getAsJsonObject();
                    if (booking.get("UID").getAsString().equals(uid) && booking.get("ID").getAsString().equals(form.get("bookingID"))) {
                        booking.addProperty("deliveryStatus", form.get("status"));
                        if (form.get("status").equals("cancelled")) {
                            setAvailable(booking.get("bookID").getAsString(), true, now);
                        }
                        answer.addProperty("operation", "Success");
                    }
                }
                return answer;
            default:
                answer.addProperty("operation", "Failed");
                return answer;
        }
    }

    private void setAvailable(String bookID, boolean available, long now) {
        books.get(bookID).addProperty("available", available);
        changed.put(bookID, now);
    }

    private JsonObject packageOf(JsonObject subscription) {
        for (JsonElement element : data.getAsJsonArray("packages")) {
            if (element.getAsJsonObject().get("ID").getAsString().equals(subscription.get("ID").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's subscription that is neither cancelled nor past its days. */
    private JsonObject activeSubscription(String uid, long now) {
        for (JsonElement element : subscriptions) {
            JsonObject subscription = element.getAsJsonObject();
            if (subscription.get("UID").getAsString().equals(uid) && subscription.get("active").getAsString().equals("1")
                    && subscription.get("dateSubscribed").getAsLong() + 86400 * packageOf(subscription).get("daysValidFor").getAsLong() > now) {
                return subscription;
            }
        }
        return null;
    }

    private JsonObject subscriptionService(String op, String uid, Map<String, String> form, long now) {
        JsonObject answer = new JsonObject();
        JsonObject active = uid == null ? null : activeSubscription(uid, now);
        switch (op) {
            case "getPackages":
                JsonArray packages = new JsonArray(), history = new JsonArray();
                for (JsonElement element : data.getAsJsonArray("packages")) {
                    JsonObject entry = element.getAsJsonObject().deepCopy();
                    entry.remove("deposit");
                    packages.add(entry);
                }
                answer.add("packages", packages);
                if (active == null) {
                    answer.addProperty("subscription", "none");
                } else {
                    JsonObject subscription = active.deepCopy();
                    subscription.remove("UID");
                    subscription.add("name", packageOf(active).get("name"));
                    answer.add("subscription", subscription);
                }
                for (JsonElement element : subscriptions) {
                    JsonObject subscription = element.getAsJsonObject();
                    if (subscription.get("UID").getAsString().equals(uid) && subscription != active) {
                        JsonObject entry = new JsonObject();
                        entry.add("name", packageOf(subscription).get("name"));
                        entry.add("dateSubscribed", subscription.get("dateSubscribed"));
                        entry.add("active", subscription.get("active"));
                        entry.add("paid", subscription.get("paid"));
                        history.add(entry);
                    }
                }
                answer.add("history", history);
                return answer;
            case "getActualSubscription":
                if (active == null) {
                    answer.addProperty("subscription", "none");
                    return answer;
                }
                JsonObject pack = packageOf(active);
                JsonObject subscription = new JsonObject();
                subscription.add("name", pack.get("name"));
                subscription.add("daysValidFor", pack.get("daysValidFor"));
                subscription.add("paid", active.get("paid"));
                subscription.add("price", pack.get("price"));
                answer.add("subscription", subscription);
                if (pack.has("deposit")) {
                    answer.add("deposit", pack.get("deposit"));
                }
                return answer;
            case "subscribe":
                if (active != null) {
                    answer.addProperty("subState", "alreadysubscribed");
                    return answer;
                }
                JsonObject created = new JsonObject();
                created.addProperty("SUBID", String.valueOf(subscriptions.size() + 1));
                created.addProperty("UID", uid);
                created.addProperty("ID", form.get("Package"));
                created.addProperty("active", "1");
                created.addProperty("dateSubscribed", now);
                created.addProperty("paid", "0");
                subscriptions.add(created);
                answer.addProperty("subState", "true");
                return answer;
            case "cancelSub":
                boolean cancelled = active != null && active.get("SUBID").getAsString().equals(form.get("sub"));
                if (cancelled) {
                    active.addProperty("active", "0");
                }
                answer.addProperty("subState", cancelled);
                return answer;
            default:
                answer.addProperty("subState", false);
                return answer;
        }
    }

    /** A small PNG of one solid colour, chosen from the image's name. */
    private static byte[] placeholderPng(String name) throws IOException {
        int width = 60, height = 84, colour = name.hashCode() & 0x7f7f7f;
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (colour >> 16);
                raw[i++] = (byte) (colour >> 8);
                raw[i++] = (byte) colour;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] content) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        png.write(ByteBuffer.allocate(4).putInt(content.length).array());
        png.write(typeBytes);
        png.write(content);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
