/*
 * Stand-in for the app's servers: the question-bank resource packages (Resource.zip and
 * everstarversion.xml of a subject). Built once per subject from data/products/<productType>/
 * (version.json, chapter.xml, questions.json, accurate.json if any) into the package the app's
 * ResourceInstaller takes: a zip of everstarversion.xml, chapter.xml and topic.db, an SQLite
 * database made with sqlite-jdbc in a temp dir whose table DataBaseTest has the columns of the
 * app's TopicTable, with the text encoded the way the app's TopicEntityRowMapper decodes it.
 */
package stubs.server;

import com.google.gson.reflect.TypeToken;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

final class ResourcePackages {

    static final String VERSION_FILE = "everstarversion.xml";
    static final String CHAPTER_FILE = "chapter.xml";
    static final String TOPIC_DATABASE_FILE = "topic.db";

    /** TopicTable.TABLE_NAME and TopicTable.COLUMNS */
    static final String TABLE = "DataBaseTest";
    static final String[] COLUMNS = {"QuestionId", "SubQuestionId", "TestSubject", "PreTestSubject",
            "CommonTestSubject", "AnswerA", "AnswerB", "AnswerC", "AnswerD", "AnswerE", "Analysis",
            "QuestionAnswer", "QuestionType", "ChartperId", "MainTestItem"};

    /** The type letters of TopicEntity.TopicType. */
    private static final String TYPE_LETTERS = "ABCDEFGV";

    /** For each hex digit 0-F the character that TopicEntityRowMapper.remapChar turns into it. */
    private static final char[] ENCODED_HEX_DIGITS = "031F9625DB7EC4A8".toCharArray();

    /** A built package: the zip and the version file served beside it (the same as in the zip). */
    static final class Package {
        final byte[] zip;
        final String versionXml;

        Package(byte[] zip, String versionXml) {
            this.zip = zip;
            this.versionXml = versionXml;
        }
    }

    /** version.json */
    static final class Version {
        String version;
        String time;
        int type = 1;
        String desc;
    }

    /** One entry of questions.json */
    static final class Question {
        int id;
        int chapter;
        String type = "A";
        String stem;
        List<String> options;
        String answer;
        String analysis;
    }

    private final File productsDir;
    private final Map<String, Package> built = new HashMap<>();

    ResourcePackages(File productsDir) {
        this.productsDir = productsDir;
    }

    /** The package of a subject, or null when there is no question bank for it. */
    synchronized Package get(String productType) throws IOException {
        Package pack = built.get(productType);
        if (pack == null) {
            File dir = new File(productsDir, productType);
            if (!new File(dir, CHAPTER_FILE).isFile()) {
                return null;
            }
            pack = build(dir);
            built.put(productType, pack);
        }
        return pack;
    }

    private static Package build(File dir) throws IOException {
        Version version = StandInServer.GSON.fromJson(readText(new File(dir, "version.json")), Version.class);
        if (version == null || version.version == null || version.time == null) {
            throw new IOException(dir + "/version.json needs version and time");
        }
        long time = OffsetDateTime.parse(version.time).toInstant().toEpochMilli();
        byte[] chapterXml = Files.readAllBytes(new File(dir, CHAPTER_FILE).toPath());
        Map<Integer, Integer> partOfChapter = readCatalogue(chapterXml, dir);
        // The secret pre-exam set's chapters (accurate.json, served by TopicBank) are part 5 of the bank.
        File accurate = new File(dir, "accurate.json");
        if (accurate.isFile()) {
            for (com.google.gson.JsonElement unit : StandInServer.readJson(accurate).getAsJsonArray()) {
                for (com.google.gson.JsonElement chapter : unit.getAsJsonObject().getAsJsonArray("chapters")) {
                    partOfChapter.put(chapter.getAsJsonObject().get("id").getAsInt(), 5);
                }
            }
        }
        List<Question> questions = StandInServer.GSON.fromJson(readText(new File(dir, "questions.json")),
                new TypeToken<List<Question>>() {
                }.getType());
        byte[] topicDb = buildTopicDatabase(questions, partOfChapter, dir);

        // The version file names the zip's size, and it is in the zip itself: repeat until they agree.
        long size = 0;
        String versionXml = null;
        byte[] zip = null;
        for (int i = 0; i < 8 && (zip == null || zip.length != size); i++) {
            if (zip != null) {
                size = zip.length;
            }
            versionXml = versionXml(version, size, time);
            zip = zip(time, versionXml.getBytes(StandardCharsets.UTF_8), chapterXml, topicDb);
        }
        return new Package(zip, versionXml);
    }

    /** The version file TopicResourceVersion reads: DBVersion's first attribute, UpdateInfo's attributes and text. */
    static String versionXml(Version version, long fileSize, long time) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<Resource>\n"
                + "    <DBVersion value=\"" + escape(version.version) + "\"/>\n"
                + "    <UpdateInfo fileSize=\"" + fileSize + "\" time=\"" + time + "\" type=\"" + version.type + "\">"
                + escape(version.desc == null ? "" : version.desc) + "</UpdateInfo>\n"
                + "</Resource>\n";
    }

    /**
     * Reads chapter.xml and maps each Item and Test id to the part of the bank (MainTestItem, the
     * type of its Chapter).
     */
    private static Map<Integer, Integer> readCatalogue(byte[] chapterXml, File dir) throws IOException {
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(chapterXml));
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(dir + "/" + CHAPTER_FILE + ": " + e.getMessage(), e);
        }
        Map<Integer, Integer> partOfChapter = new HashMap<>();
        NodeList chapters = document.getElementsByTagName("Chapter");
        for (int i = 0; i < chapters.getLength(); i++) {
            Element chapter = (Element) chapters.item(i);
            int part = Integer.parseInt(chapter.getAttribute("type").trim());
            if (part < 1 || part > 4) {
                throw new IOException(dir + "/" + CHAPTER_FILE + ": unknown Chapter type " + part);
            }
            for (String tag : new String[]{"Item", "Test"}) {
                NodeList nodes = chapter.getElementsByTagName(tag);
                for (int j = 0; j < nodes.getLength(); j++) {
                    int id = Integer.parseInt(((Element) nodes.item(j)).getAttribute("id").trim());
                    if (partOfChapter.put(id, part) != null) {
                        throw new IOException(dir + "/" + CHAPTER_FILE + ": id " + id + " is used twice");
                    }
                }
            }
        }
        return partOfChapter;
    }

    /** topic.db: one DataBaseTest row per question, made in a temp dir and read back. */
    private static byte[] buildTopicDatabase(List<Question> questions, Map<Integer, Integer> partOfChapter, File dir)
            throws IOException {
        File tempDir = Files.createTempDirectory("stand-in-topic").toFile();
        File dbFile = new File(tempDir, TOPIC_DATABASE_FILE);
        try {
            Connection connection = new org.sqlite.JDBC().connect("jdbc:sqlite:" + dbFile.getAbsolutePath(), new Properties());
            try {
                Statement statement = connection.createStatement();
                statement.execute("CREATE TABLE " + TABLE + " ( "
                        + "QuestionId INTEGER , SubQuestionId INTEGER DEFAULT 0 , TestSubject TEXT , "
                        + "PreTestSubject TEXT , CommonTestSubject TEXT , AnswerA TEXT , AnswerB TEXT , "
                        + "AnswerC TEXT , AnswerD TEXT , AnswerE TEXT , Analysis TEXT , QuestionAnswer TEXT , "
                        + "QuestionType TEXT , ChartperId INTEGER , MainTestItem INTEGER )");
                statement.close();
                connection.setAutoCommit(false);
                StringBuilder sql = new StringBuilder("INSERT INTO " + TABLE + " (");
                for (int i = 0; i < COLUMNS.length; i++) {
                    sql.append(i == 0 ? "" : ", ").append(COLUMNS[i]);
                }
                sql.append(") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                PreparedStatement insert = connection.prepareStatement(sql.toString());
                Set<Integer> ids = new HashSet<>();
                for (Question q : questions) {
                    check(q, partOfChapter, ids, dir);
                    String type = q.type == null ? "A" : q.type.trim().toUpperCase();
                    int options = q.options == null ? 0 : q.options.size();
                    insert.setInt(1, q.id);
                    insert.setInt(2, 0);
                    insert.setString(3, encode(q.stem));
                    insert.setString(4, null);
                    insert.setString(5, null);
                    for (int i = 0; i < 5; i++) {
                        insert.setString(6 + i, i < options ? encode(q.options.get(i)) : null);
                    }
                    insert.setString(11, encode(q.analysis == null ? "" : q.analysis));
                    insert.setString(12, q.answer.trim().toUpperCase());
                    insert.setString(13, type);
                    insert.setInt(14, q.chapter);
                    insert.setInt(15, partOfChapter.get(q.chapter));
                    insert.addBatch();
                }
                insert.executeBatch();
                insert.close();
                connection.commit();
            } finally {
                connection.close();
            }
            return Files.readAllBytes(dbFile.toPath());
        } catch (SQLException e) {
            throw new IOException("topic.db of " + dir + ": " + e.getMessage(), e);
        } finally {
            File[] files = tempDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
            }
            //noinspection ResultOfMethodCallIgnored
            tempDir.delete();
        }
    }

    private static void check(Question q, Map<Integer, Integer> partOfChapter, Set<Integer> ids, File dir) throws IOException {
        String where = dir + "/questions.json, question " + q.id + ": ";
        if (!ids.add(q.id)) {
            throw new IOException(where + "the id is used twice");
        }
        if (!partOfChapter.containsKey(q.chapter)) {
            throw new IOException(where + "chapter " + q.chapter + " is no Item or Test in " + CHAPTER_FILE);
        }
        String type = q.type == null ? "A" : q.type.trim().toUpperCase();
        if (type.length() != 1 || TYPE_LETTERS.indexOf(type.charAt(0)) < 0) {
            throw new IOException(where + "unknown type " + q.type);
        }
        int options = q.options == null ? 0 : q.options.size();
        if (options > 5 || ("ABCD".contains(type) && options < 2)) {
            throw new IOException(where + "a question of type " + type + " has 2 to 5 options");
        }
        if (q.stem == null || q.stem.trim().isEmpty() || q.answer == null || q.answer.trim().isEmpty()) {
            throw new IOException(where + "stem and answer are needed");
        }
        if (options > 0) {
            for (char letter : q.answer.trim().toUpperCase().toCharArray()) {
                if (letter < 'A' || letter >= 'A' + options) {
                    throw new IOException(where + "answer " + q.answer + " names no option");
                }
            }
        }
    }

    /**
     * The package's text encoding: each UTF-8 byte as two hex digits, each digit written as the
     * character that TopicEntityRowMapper.remapChar maps back to it.
     */
    static String encode(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = ENCODED_HEX_DIGITS[(bytes[i] >> 4) & 0xF];
            out[2 * i + 1] = ENCODED_HEX_DIGITS[bytes[i] & 0xF];
        }
        return new String(out);
    }

    private static byte[] zip(long time, byte[] versionXml, byte[] chapterXml, byte[] topicDb) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        addEntry(zip, VERSION_FILE, versionXml, time, true);
        addEntry(zip, CHAPTER_FILE, chapterXml, time, false);
        addEntry(zip, TOPIC_DATABASE_FILE, topicDb, time, false);
        zip.close();
        return bytes.toByteArray();
    }

    /** A stored (not deflated) entry keeps the zip's size independent of the digits in the version file. */
    private static void addEntry(ZipOutputStream zip, String name, byte[] content, long time, boolean stored)
            throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(time);
        if (stored) {
            CRC32 crc = new CRC32();
            crc.update(content);
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(content.length);
            entry.setCompressedSize(content.length);
            entry.setCrc(crc.getValue());
        }
        zip.putNextEntry(entry);
        zip.write(content);
        zip.closeEntry();
    }

    private static String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
