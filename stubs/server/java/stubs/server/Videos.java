/*
 * Stand-in for the servers of the video courses: the app's class pages (mobile.edu-app.example),
 * from the catalogue of Courses (data/courses/courses.json) to the buyers of a class's course, and
 * the CC video service (p.bokecc.com, spark.bokecc.com and the video files on cdn.video.example /
 * cdn2.video.example, its main and backup line), with the address lookups the video network check makes (pv.sohu.com's IP answer and a name server on UDP at the
 * port of this server). Its data, data/videos/videos.json, holds each video the catalogue names:
 *   [{"id" (the polyvId), "title", "duration" (seconds), "image", "definitions": [{"level" (10 normal,
 *   20 high), "desc", "size" (bytes)}]}]
 *
 * A video file is an MP4 built from its entry: the ftyp header, a movie header (mvhd) holding the
 * duration and an mdat box that fills the file to the definition's size. Files are sent in pieces
 * at RATE bytes a second, as over a network, and answer a Range from a byte on. The play records
 * are AccountArea's.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.Type;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Videos {

    static final String PLAY_INFO = "p.bokecc.com";
    static final String VIDEO_INFO = "spark.bokecc.com";
    static final String[] LINES = {"cdn.video.example", "cdn2.video.example"};
    static final String IP_LOOKUP = "pv.sohu.com";
    /** Bytes a second of a video file. */
    static final int RATE = 256 * 1024;
    private static final int PIECE = 8 * 1024;

    private final Map<String, JsonObject> videos = new LinkedHashMap<>();
    private final Courses courses;

    Videos(StandInServer server) throws IOException {
        courses = server.courses;
        for (JsonElement video : StandInServer.readJson(new File(server.dataDir, "videos/videos.json")).getAsJsonArray()) {
            videos.put(video.getAsJsonObject().get("id").getAsString(), video.getAsJsonObject());
        }
        server.route("GET", new String[]{StandInServer.MOBILE}, "/mobileUser/videoClass\\.do", call -> call.json(videoClass(call.query().get("classId"), call.query().get("username"))));
        server.route("GET", new String[]{PLAY_INFO}, "/servlet/app/playinfo", call -> call.json(playInfo(call.query().get("videoid"))));
        server.route("GET", new String[]{PLAY_INFO}, "/servlet/getservertime", call -> {
            JsonObject time = new JsonObject();
            time.addProperty("time", System.currentTimeMillis() / 1000);
            call.json(time);
        });
        server.route("GET", new String[]{VIDEO_INFO}, "/api/video/v3", call -> {
            JsonObject video = videos.get(call.query().get("videoid"));
            if (video == null) {
                call.notFound();
                return;
            }
            JsonObject info = video.deepCopy();
            JsonArray definitions = new JsonArray();
            for (JsonElement definition : video.getAsJsonArray("definitions")) {
                JsonObject d = new JsonObject();
                d.addProperty("definitionlevel", definition.getAsJsonObject().get("level").getAsInt());
                d.addProperty("definitiondesc", definition.getAsJsonObject().get("desc").getAsString());
                d.addProperty("filesize", definition.getAsJsonObject().get("size").getAsInt());
                d.addProperty("terminaltype", 10);
                definitions.add(d);
            }
            info.remove("definitions");
            info.add("definition", definitions);
            JsonObject answer = new JsonObject();
            answer.add("video", info);
            call.json(answer);
        });
        server.route("GET", LINES, "/([^/]+)/(\\d+)\\.mp4", call -> sendFile(call, call.group(1), Integer.parseInt(call.group(2))));
        server.route("GET", new String[]{IP_LOOKUP}, "/cityjson", call -> {
            JsonObject ip = new JsonObject();
            ip.addProperty("cip", call.exchange.getRemoteAddress().getAddress().getHostAddress());
            ip.addProperty("cname", "本机");
            call.send(200, "application/javascript; charset=utf-8",
                    ("var returnCitySN = " + StandInServer.GSON.toJson(ip) + ";").getBytes(StandardCharsets.UTF_8));
        });
    }

    private JsonObject videoClass(String classId, String username) {
        JsonObject answer = new JsonObject();
        JsonObject videoClass = courses.videoClass(classId);
        if (videoClass == null) {
            answer.addProperty("code", 404);
            answer.addProperty("msg", "没有这个班级");
        } else if (!courses.boughtClass(username, classId)) {
            // only a buyer of the class's course gets it; others are answered as an expired course
            answer.addProperty("code", 8945);
        } else {
            answer.addProperty("code", videoClass.get("status").getAsBoolean() ? 200 : 8945);
            answer.add("classBean", videoClass);
        }
        return answer;
    }

    /** The play info of a video: its title and, for each definition, the address on each line. */
    private JsonObject playInfo(String videoId) {
        JsonObject response = new JsonObject();
        JsonObject video = videos.get(videoId);
        response.addProperty("result", video == null ? 0 : 1);
        if (video != null) {
            JsonObject about = new JsonObject();
            about.addProperty("title", video.get("title").getAsString());
            about.addProperty("duration", video.get("duration").getAsInt());
            response.add("video", about);
            JsonArray qualities = new JsonArray();
            for (JsonElement definition : video.getAsJsonArray("definitions")) {
                int level = definition.getAsJsonObject().get("level").getAsInt();
                JsonObject quality = new JsonObject();
                quality.addProperty("quality", level);
                quality.addProperty("desp", definition.getAsJsonObject().get("desc").getAsString());
                JsonArray copies = new JsonArray();
                for (String line : LINES) {
                    JsonObject copy = new JsonObject();
                    copy.addProperty("playurl", "http://" + line + "/" + videoId + "/" + level + ".mp4");
                    copies.add(copy);
                }
                quality.add("copies", copies);
                qualities.add(quality);
            }
            response.add("qualities", qualities);
        }
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    private void sendFile(StandInServer.Call call, String videoId, int level) throws IOException {
        JsonObject video = videos.get(videoId);
        JsonObject definition = null;
        for (JsonElement d : video == null ? new JsonArray() : video.getAsJsonArray("definitions")) {
            if (d.getAsJsonObject().get("level").getAsInt() == level) {
                definition = d.getAsJsonObject();
            }
        }
        if (definition == null) {
            call.notFound();
            return;
        }
        byte[] file = mp4(video.get("duration").getAsInt(), definition.get("size").getAsInt());
        int from = 0;
        String range = call.exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Math.min(file.length, Integer.parseInt(range.substring(6, range.length() - 1)));
            call.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        }
        call.exchange.getResponseHeaders().set("Content-Type", "video/mp4");
        call.exchange.sendResponseHeaders(range == null ? 200 : 206, file.length - from == 0 ? -1 : file.length - from);
        try (OutputStream out = call.exchange.getResponseBody()) {
            for (int at = from; at < file.length; at += PIECE) {
                out.write(file, at, Math.min(PIECE, file.length - at));
                out.flush();
                Thread.sleep(1000L * PIECE / RATE);
            }
        } catch (IOException e) {
            // the player read the header it needed, or the download was paused: the reader left
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** An MP4 file of the duration (seconds) and size: ftyp, moov with its mvhd, and mdat. */
    static byte[] mp4(int duration, int size) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(size);
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(32);
        out.writeBytes("ftypisom");
        out.writeInt(0x200);
        out.writeBytes("isomiso2avc1mp41");
        out.writeInt(8 + 108);
        out.writeBytes("moov");
        out.writeInt(108);
        out.writeBytes("mvhd");
        out.writeInt(0);  // version 0, no flags
        out.writeInt(0);  // created
        out.writeInt(0);  // modified
        out.writeInt(1000);  // time scale: ms
        out.writeInt(duration * 1000);
        out.writeInt(0x10000);  // rate 1.0
        out.writeShort(0x100);  // volume 1.0
        out.write(new byte[10]);
        for (int m : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
            out.writeInt(m);  // the unit matrix
        }
        out.write(new byte[24]);
        out.writeInt(2);  // next track id
        int mdat = Math.max(8, size - out.size());
        out.writeInt(mdat);
        out.writeBytes("mdat");
        out.write(new byte[mdat - 8]);
        return bytes.toByteArray();
    }

    /**
     * The name server of the network check: answers the address of this machine for the hosts of
     * the video service, and no such name for any other, on UDP at the given port.
     */
    static void startNameServer(int port) throws SocketException {
        final DatagramSocket socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        final List<String> hosts = Arrays.asList(PLAY_INFO + ".", VIDEO_INFO + ".", LINES[0] + ".", LINES[1] + ".");
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[512];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    Message query = new Message(Arrays.copyOf(packet.getData(), packet.getLength()));
                    Record question = query.getQuestion();
                    Message answer = new Message(query.getHeader().getID());
                    answer.getHeader().setFlag(Flags.QR);
                    answer.getHeader().setFlag(Flags.AA);
                    answer.addRecord(question, Section.QUESTION);
                    if (hosts.contains(question.getName().toString().toLowerCase())) {
                        if (question.getType() == Type.A) {
                            answer.addRecord(new ARecord(question.getName(), DClass.IN, 60, InetAddress.getLoopbackAddress()), Section.ANSWER);
                        }
                    } else {
                        answer.getHeader().setRcode(Rcode.NXDOMAIN);
                    }
                    byte[] wire = answer.toWire();
                    socket.send(new DatagramPacket(wire, wire.length, packet.getSocketAddress()));
                } catch (IOException e) {
                    // a broken query is dropped; a closed socket ends the loop
                }
            }
        }, "stand-in name server");
        thread.setDaemon(true);
        thread.start();
    }
}
