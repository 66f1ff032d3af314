/*
 * Serves a JSON API over HTTP on a free loopback port, keeping users, tasks, devices and tokens in
 * memory after seeding them from stubs/seed.json. Each request goes through handle, which splits
 * the path and query and routes to images, devices, or network routes; network routes first check
 * that the bearer token from issueToken names a user of that network. Task changes go through the
 * synchronized network or createTask methods, which edit the shared lists and then broadcast a
 * view of the task for each listening user, as JSON lines, to the stream listeners of that
 * network. Any RuntimeException becomes a JSON message with the HttpError status, or 400.
 */
package com.vallelix.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Stand-in for the product's API server, which is outside this program: a small HTTP server on
 * a free loopback port, with its data in memory, seeded from stubs/seed.json. It serves devices,
 * tasks (lists by page, one task, create, edit, duplicate, status, delete), create-task
 * permissions, feature toggles, a stream of task updates and image files, and works out every
 * answer from its data and the request.
 */
public final class ApiServer {

    static final int PAGE_SIZE = 5;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final JsonObject networks;
    private final Map<String, JsonObject> users = new HashMap<>();
    /** Newest first. */
    private final List<JsonObject> tasks = new ArrayList<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Map<String, String> userByToken = new HashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int lastTaskNumber;

    private static final class Listener {
        final String network;
        final String userEid;
        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

        Listener(String network, String userEid) {
            this.network = network;
            this.userEid = userEid;
        }
    }

    private static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private ApiServer() throws IOException {
        System.setProperty("java.awt.headless", "true");
        JsonObject seed = gson.fromJson(Files.readString(Paths.get("stubs", "seed.json")), JsonObject.class);
        networks = seed.getAsJsonObject("networks");
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("eid").getAsString(), user.getAsJsonObject());
        }
        for (JsonElement task : seed.getAsJsonArray("tasks")) {
            JsonObject t = task.getAsJsonObject();
            t.addProperty("eid", "t" + ++lastTaskNumber);
            t.addProperty("network", users.get(t.get("authorEid").getAsString()).get("network").getAsString());
            if (!t.has("completedBy")) t.add("completedBy", new JsonArray());
            tasks.add(0, t);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start() throws IOException {
        return new ApiServer();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** What a sign-in hands out: an access token for the user. */
    public synchronized String issueToken(String userEid) {
        String token = UUID.randomUUID().toString();
        userByToken.put(token, userEid);
        return token;
    }

    public String networkOf(String userEid) {
        return users.get(userEid).get("network").getAsString();
    }

    public int listenerCount() {
        return listeners.size();
    }

    /** A task made on the server by another client, as that user would create it. */
    public synchronized void createTask(String userEid, String title, String taskType) {
        JsonObject body = new JsonObject();
        body.addProperty("title", title);
        body.addProperty("taskType", taskType);
        create(userEid, networkOf(userEid), body);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String[] path = uri.getPath().replaceAll("^/+|/+$", "").split("/");
            String method = exchange.getRequestMethod();
            Map<String, String> query = new HashMap<>();
            if (uri.getQuery() != null) {
                for (String pair : uri.getQuery().split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(kv[0], kv.length > 1 ? kv[1] : "");
                }
            }
            if (path[0].equals("images") && path.length == 2) {
                sendImage(exchange, path[1]);
            } else if (path[0].equals("devices")) {
                respond(exchange, 200, devices(method, path, exchange));
            } else if (path[0].equals("networks") && path.length >= 3) {
                String user = signedInUser(exchange, path[1]);
                if (path[2].equals("task-updates")) {
                    stream(exchange, new Listener(path[1], user));
                } else {
                    respond(exchange, 200, network(method, path, query, user, exchange));
                }
            } else {
                throw new HttpError(404, "Not found");
            }
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("message", e.getMessage());
            respond(exchange, e instanceof HttpError ? ((HttpError) e).status : 400, error);
        }
    }

    private synchronized JsonElement devices(String method, String[] path, HttpExchange exchange) throws IOException {
        if (method.equals("PUT") && path.length == 1) {
            JsonObject device = body(exchange);
            devices.put(device.get("deviceId").getAsString(), device);
            JsonObject feedback = new JsonObject();
            feedback.addProperty("message", "Device " + device.get("deviceId").getAsString() + " stored");
            return feedback;
        }
        if (method.equals("GET") && path.length == 2) {
            JsonObject device = devices.get(path[1]);
            if (device == null) throw new HttpError(404, "No device " + path[1]);
            return device;
        }
        throw new HttpError(405, "Unsupported");
    }

    private synchronized JsonElement network(String method, String[] path, Map<String, String> query, String user,
                                             HttpExchange exchange) throws IOException {
        String network = path[1];
        String what = path[2];
        if (what.equals("toggles")) return networks.getAsJsonObject(network).get("toggles");
        if (what.equals("task-permissions")) {
            JsonObject permissions = new JsonObject();
            permissions.add("canAssignGroupTasks", users.get(user).get("canAssignGroupTasks"));
            permissions.add("canAssignIndividualTasks", users.get(user).get("canAssignIndividualTasks"));
            return permissions;
        }
        if (!what.equals("tasks")) throw new HttpError(404, "Not found");
        if (path.length == 3 && method.equals("GET")) return page(network, user, query);
        if (path.length == 3 && method.equals("POST")) return create(user, network, body(exchange));
        if (path.length < 4) throw new HttpError(405, "Unsupported");
        JsonObject task = find(network, path[3]);
        String operation = path.length > 4 ? path[4] : "";
        JsonObject body = method.equals("GET") || method.equals("DELETE") ? null : body(exchange);
        if (method.equals("GET") && operation.isEmpty()) return view(task, user);
        if (method.equals("POST") && operation.equals("duplicate")) {
            JsonObject copy = task.deepCopy();
            copy.addProperty("eid", "t" + ++lastTaskNumber);
            copy.addProperty("authorEid", user);
            copy.add("completedBy", new JsonArray());
            copy.addProperty("title", text(body, "title", task.get("title").getAsString()));
            copy.addProperty("description", text(body, "description", null));
            tasks.add(0, copy);
            broadcast("created", copy);
            return view(copy, user);
        }
        if (method.equals("PUT") && operation.equals("status")) {
            if (!task.getAsJsonArray("recipients").contains(gson.toJsonTree(user))) {
                throw new HttpError(403, "Only an assignee can change the task's status");
            }
            JsonArray completedBy = task.getAsJsonArray("completedBy");
            completedBy.remove(gson.toJsonTree(user));
            if (body.get("completed").getAsBoolean()) {
                completedBy.add(user);
            } else if (!task.get("taskType").getAsString().equals("SPLIT")) {
                task.add("completedBy", new JsonArray());
            }
            broadcast("status", task);
            return view(task, user);
        }
        if (!task.get("authorEid").getAsString().equals(user)) throw new HttpError(403, "Only the author can change the task");
        if (method.equals("PUT") && operation.isEmpty()) {
            task.addProperty("title", text(body, "title", null));
            task.addProperty("description", text(body, "description", null));
            broadcast("edited", task);
            return view(task, user);
        }
        if (method.equals("DELETE") && operation.isEmpty()) {
            tasks.remove(task);
            broadcast("deleted", task);
            return view(task, user);
        }
        throw new HttpError(405, "Unsupported");
    }

    private JsonObject create(String user, String network, JsonObject body) {
        String type = body.get("taskType").getAsString();
        JsonObject task = new JsonObject();
        task.addProperty("eid", "t" + ++lastTaskNumber);
        task.addProperty("network", network);
        task.addProperty("title", text(body, "title", null));
        task.addProperty("description", text(body, "description", null));
        task.addProperty("taskType", type);
        task.addProperty("authorEid", user);
        JsonArray recipients = new JsonArray();
        if (type.equals("INDIVIDUAL")) {
            recipients.add(user);
        } else {
            users.values().stream().filter(u -> u.get("network").getAsString().equals(network)).forEach(u -> recipients.add(u.get("eid")));
        }
        task.add("recipients", recipients);
        task.add("completedBy", new JsonArray());
        tasks.add(0, task);
        broadcast("created", task);
        return view(task, user);
    }

    private static String text(JsonObject body, String name, String fallback) {
        String value = body != null && body.has(name) ? body.get(name).getAsString().trim() : fallback;
        if (name.equals("title") && (value == null || value.isEmpty())) throw new HttpError(400, "A task needs a title");
        return value;
    }

    private JsonObject page(String network, String user, Map<String, String> query) {
        boolean pendingOnly = Boolean.parseBoolean(query.get("pendingOnly"));
        List<JsonObject> mine = new ArrayList<>();
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject task : tasks) {
            if (!task.get("network").getAsString().equals(network) || (pendingOnly && isCompleted(task, user))) continue;
            (task.getAsJsonArray("recipients").contains(gson.toJsonTree(user)) ? mine : others).add(task);
        }
        List<JsonObject> list = "my".equals(query.get("list")) ? mine : others;
        int from = Math.min(list.size(), Integer.parseInt(query.getOrDefault("page", "0")) * PAGE_SIZE);
        int to = Math.min(list.size(), from + PAGE_SIZE);
        JsonArray pageTasks = new JsonArray();
        for (JsonObject task : list.subList(from, to)) pageTasks.add(view(task, user));
        JsonObject settings = networks.getAsJsonObject(network);
        JsonObject page = new JsonObject();
        page.add("tasks", pageTasks);
        page.addProperty("hasMore", to < list.size());
        page.addProperty("myTasksTotalCount", mine.size());
        page.addProperty("otherTasksTotalCount", others.size());
        page.add("feedbackActive", settings.get("feedbackActive"));
        page.add("feedbackUrl", settings.get("feedbackUrl"));
        return page;
    }

    /** A split task is done for an assignee when they did their part, and for others when all did. */
    private boolean isCompleted(JsonObject task, String user) {
        JsonArray completedBy = task.getAsJsonArray("completedBy");
        JsonArray recipients = task.getAsJsonArray("recipients");
        if (!task.get("taskType").getAsString().equals("SPLIT")) return completedBy.size() > 0;
        return recipients.contains(gson.toJsonTree(user)) ? completedBy.contains(gson.toJsonTree(user)) : completedBy.size() == recipients.size();
    }

    /** The task as the user sees it. */
    private JsonObject view(JsonObject task, String user) {
        JsonObject view = new JsonObject();
        for (String field : new String[]{"eid", "title", "description", "taskType", "authorEid", "dueDate"}) {
            if (task.has(field)) view.add(field, task.get(field));
        }
        JsonArray recipients = new JsonArray();
        for (JsonElement eid : task.getAsJsonArray("recipients")) {
            JsonObject recipient = new JsonObject();
            recipient.add("eid", eid);
            recipient.add("name", users.get(eid.getAsString()).get("name"));
            recipient.addProperty("thumbnailUrl", baseUrl() + "images/" + eid.getAsString() + ".png");
            recipients.add(recipient);
        }
        view.add("recipients", recipients);
        String author = task.get("authorEid").getAsString();
        view.add("authorName", users.get(author).get("name"));
        view.addProperty("authorAvatar", baseUrl() + "images/" + author + ".png");
        JsonArray completedBy = task.getAsJsonArray("completedBy");
        if (completedBy.size() > 0) {
            String last = completedBy.get(completedBy.size() - 1).getAsString();
            JsonObject name = new JsonObject();
            name.add("fullName", users.get(last).get("name"));
            JsonObject by = new JsonObject();
            by.addProperty("eid", last);
            by.add("name", name);
            view.add("completedBy", by);
        }
        boolean assignee = task.getAsJsonArray("recipients").contains(gson.toJsonTree(user));
        List<String> permissions = new ArrayList<>();
        if (assignee) permissions.add("change_task_status");
        if (author.equals(user)) {
            permissions.add("edit");
            permissions.add("delete");
        }
        view.addProperty("permissions", String.join(",", permissions));
        view.addProperty("numAssignees", recipients.size());
        view.addProperty("numCompleted", completedBy.size());
        view.addProperty("isCompleted", isCompleted(task, user));
        view.addProperty("numAttachments", 0);
        return view;
    }

    private JsonObject find(String network, String eid) {
        for (JsonObject task : tasks) {
            if (task.get("eid").getAsString().equals(eid) && task.get("network").getAsString().equals(network)) return task;
        }
        throw new HttpError(404, "No task " + eid);
    }

    private void broadcast(String type, JsonObject task) {
        for (Listener listener : listeners) {
            if (!listener.network.equals(task.get("network").getAsString())) continue;
            JsonObject update = new JsonObject();
            update.addProperty("type", type);
            update.add("task", view(task, listener.userEid));
            listener.lines.add(gson.toJson(update));
        }
    }

    /**
     * Sends each update as a line of JSON until the client goes away or the server stops, and an
     * empty line when there has been none for a while.
     */
    private void stream(HttpExchange exchange, Listener listener) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/x-ndjson");
        exchange.sendResponseHeaders(200, 0);
        listeners.add(listener);
        try (OutputStream out = exchange.getResponseBody()) {
            for (String line = ""; ; line = listener.lines.poll(3, TimeUnit.SECONDS)) {
                out.write(((line == null ? "" : line) + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            // the client closed the stream, or the server stops
        } finally {
            listeners.remove(listener);
        }
    }

    private synchronized String signedInUser(HttpExchange exchange, String network) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String user = header == null ? null : userByToken.get(header.replaceFirst("^Bearer ", ""));
        if (user == null) throw new HttpError(401, "Not signed in");
        if (!networkOf(user).equals(network)) throw new HttpError(403, "Not a member of network " + network);
        return user;
    }

    private JsonObject body(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, JsonObject.class);
        }
    }

    /** A plain image of one colour, made from its name. */
    private void sendImage(HttpExchange exchange, String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        graphics.fillRect(0, 0, 160, 120);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private void respond(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
