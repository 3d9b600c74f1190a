/*
 * Loads and caches the question-bank catalogue for the current product. getChapters and
 * getChapterMap both call load, which reuses the cache while the product type and the chapter
 * file's modification time are unchanged. Otherwise load reparses the file and rebuilds the unit
 * map from the practice part. A missing or unreadable file yields empty parts, so callers always
 * get one Chapter per PageSet. observeChapters runs the same lookup on the io scheduler, while
 * getVersion reads the version file on every call without caching.
 */
package com.tellenix.business;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.tellenix.bean.SimplifySection;
import com.tellenix.bean.xml.Chapter;
import com.tellenix.bean.xml.Exam;
import com.tellenix.bean.xml.TKItem;
import com.tellenix.bean.xml.Test;
import com.tellenix.bean.xml.TopicChapter;
import com.tellenix.bean.xml.UnitTopicBean;
import com.tellenix.enumerate.PageSet;
import com.tellenix.func.resource.ResourceFileIndex;
import com.tellenix.global.AppProductManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 题库目录：当前科目资源包中的 chapter.xml，读一次后缓存，资源包重新安装或切换科目后重新读。
 * <pre>
 * &lt;Chapters&gt;
 *   &lt;Chapter type="1" name="章节练习"&gt;                 (type: the PageSet value)
 *     &lt;Unit id="1" name="..." role="1" extname="" extvalue="0" extsforce="false" extsurl="" extsdesc=""&gt;
 *       &lt;Item id="101" name="..." role="1" .../&gt;      (a chapter; its questions have ChartperId 101)
 *     &lt;/Unit&gt;
 *   &lt;/Chapter&gt;
 *   &lt;Chapter type="2" name="模拟考试"&gt;
 *     &lt;Exam id="20" name="..." feature="..." hardness="3.5" score="100" role="4" ...&gt;
 *       &lt;Test id="2001" name="..." .../&gt;            (a paper; its questions have ChartperId 2001)
 *     &lt;/Exam&gt;
 *   &lt;/Chapter&gt;
 *   ... type 3 历年真题, type 4 考前押题, made of Exams like type 2
 * &lt;/Chapters&gt;
 * </pre>
 * Every node takes the attributes of TopicChapter; an attribute left out keeps its default.
 */
public class ChapterCacheManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile ChapterCacheManager instance;

    /**
     * The application context is kept, not the caller's, so the singleton does not hold on to an
     * activity.
     */
    private final Context appContext;
    private String cachedProductType;
    /**
     * chapters stays null until the first load, so the first call always parses whatever this
     * starts at.
     */
    private long cachedFileTime = -1;
    /**
     * Unmodifiable list from parseEmpty or parseChapters; the Chapter objects inside are still
     * mutable and shared with every caller.
     */
    private List<Chapter> chapters;
    private HashMap<String, SimplifySection> chapterMap;

    private ChapterCacheManager(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static ChapterCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ChapterCacheManager.class) {
                if (instance == null) {
                    instance = new ChapterCacheManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The parts of the bank in PageSet order (index = PageSet ordinal), always one per PageSet;
     * a part is empty when the package is not installed or has none.
     */
    public synchronized List<Chapter> getChapters() {
        // Synchronized with getChapterMap, so load never runs twice at once and both caches change
        // together.
        load();
        return chapters;
    }

    /**
     * 章节练习的单元，按单元id（字符串）查；each section finds its chapters' names by chapter id.
     */
    public synchronized HashMap<String, SimplifySection> getChapterMap() {
        // Returns the cached HashMap itself, not a copy, so a caller's changes persist until the
        // next reload.
        load();
        return chapterMap;
    }

    /**
     * 已安装资源包的版本号，未安装时为空串
     */
    public String getVersion() throws IOException, XmlPullParserException {
        // Resolved on each call, so it follows product switches without touching the chapter
        // cache.
        File versionFile = currentIndex().getVersionFile();
        if (!versionFile.isFile()) {
            return "";
        }
        InputStream in = new FileInputStream(versionFile);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            // Stops at the first DBVersion start tag, matched case-insensitively; later ones are
            // ignored.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "DBVersion".equalsIgnoreCase(parser.getName())
                        && parser.getAttributeCount() > 0) {
                    // Takes the first attribute by position, whatever its name. A DBVersion tag
                    // with no attributes is passed over and the scan goes on.
                    return parser.getAttributeValue(0);
                }
            }
            return "";
        } finally {
            in.close();
        }
    }

    /**
     * 读目录（在 io 线程），发出一个结果
     */
    public static Observable<ChapterResult> observeChapters(final Context context) {
        // fromCallable defers the work until subscription. On the io thread the synchronized load
        // may wait while another thread is loading.
        return Observable.fromCallable(new Callable<ChapterResult>() {
            @Override
            public ChapterResult call() {
                return new ChapterResult(getInstance(context).getChapters());
            }
        }).subscribeOn(Schedulers.io());
    }

    public static class ChapterResult {
        private final List<Chapter> chapters;

        ChapterResult(List<Chapter> chapters) {
            this.chapters = chapters;
        }

        public List<Chapter> getChapters() {
            return chapters;
        }

        /**
         * 章节练习的单元
         */
        public List<UnitTopicBean> getUnitTopics() {
            // Indexing by ordinal works because the list always holds one part per PageSet, in
            // declaration order.
            return chapters.get(PageSet.FREE_TOPIC.ordinal()).getSections();
        }
    }

    private ResourceFileIndex currentIndex() {
        String productType = AppProductManager.getInstance(appContext).getCurrentProduct().getProductType();
        return new ResourceFileIndex(appContext, productType);
    }

    private void load() {
        String productType = AppProductManager.getInstance(appContext).getCurrentProduct().getProductType();
        File chapterFile = currentIndex().getChapterFile();
        // A missing file maps to 0, so both installing and removing the package change the key.
        long fileTime = chapterFile.isFile() ? chapterFile.lastModified() : 0;
        // The cache is reused only when product and file time both match; for example,
        // reinstalling the package changes lastModified and forces a reparse.
        if (chapters != null && productType.equals(cachedProductType) && fileTime == cachedFileTime) {
            return;
        }
        List<Chapter> parsed = null;
        if (chapterFile.isFile()) {
            try {
                InputStream in = new FileInputStream(chapterFile);
                try {
                    parsed = parseChapters(in);
                } finally {
                    // The inner finally closes the stream even when parsing throws; a failure in
                    // close also lands in the catch below.
                    in.close();
                }
            } catch (IOException | XmlPullParserException e) {
                // Errors are logged and swallowed, and parsed stays null so the catalogue falls
                // back to empty parts.
                Log.e("ChapterCacheManager", "read " + chapterFile, e);
            }
        }
        // A failed parse is cached under the same key too, so the file is not read again until its
        // time or the product changes.
        chapters = parsed == null ? parseEmpty() : parsed;
        chapterMap = buildChapterMap(chapters);
        cachedProductType = productType;
        cachedFileTime = fileTime;
    }

    /**
     * One empty Chapter per PageSet, typed with its value, in values() order so that list index
     * equals ordinal.
     */
    private static List<Chapter> parseEmpty() {
        List<Chapter> result = new ArrayList<>();
        for (PageSet pageSet : PageSet.values()) {
            Chapter chapter = new Chapter();
            chapter.setType(pageSet.getValue());
            result.add(chapter);
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Parses a chapter.xml (see the class comment).
     *
     * @return the parts in PageSet order, one per PageSet
     */
    public static List<Chapter> parseChapters(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "utf-8");
        // Starts from a mutable copy of the empty skeleton, so parts absent from the file are
        // still present but empty.
        List<Chapter> result = new ArrayList<>(parseEmpty());
        // The currently open Chapter, Unit and Exam. Children attach only while their parent is
        // open, and the matching end tag resets each to null.
        Chapter chapter = null;
        UnitTopicBean unit = null;
        Exam exam = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("Chapter".equalsIgnoreCase(tag)) {
                    // If convert returns null for the type, the whole parse aborts, and load then
                    // falls back to empty parts.
                    PageSet pageSet = PageSet.convert(intAttr(parser, "type", 0));
                    if (pageSet == null) {
                        throw new XmlPullParserException("unknown chapter type", parser, null);
                    }
                    // Reuses the skeleton part, so two Chapter elements with the same type fill
                    // one part and the later name wins.
                    chapter = result.get(pageSet.ordinal());
                    chapter.setName(parser.getAttributeValue(null, "name"));
                } else if ("Unit".equalsIgnoreCase(tag) && chapter != null) {
                    unit = new UnitTopicBean();
                    readNode(parser, unit);
                    // The part's type is not checked, so a Unit also lands in sections inside an
                    // exam-type Chapter.
                    chapter.getSections().add(unit);
                } else if ("Item".equalsIgnoreCase(tag) && unit != null) {
                    TKItem item = new TKItem();
                    readNode(parser, item);
                    // Each Item records its enclosing unit: Item 101 inside Unit 1 gets parentId 1
                    // and that unit's name.
                    item.setParentId(unit.getId());
                    item.setParentName(unit.getName());
                    unit.getItems().add(item);
                } else if ("Exam".equalsIgnoreCase(tag) && chapter != null) {
                    exam = new Exam();
                    readNode(parser, exam);
                    // Exam-only attributes: a missing feature stays null, and a missing hardness
                    // or score becomes 0.
                    exam.setFeature(parser.getAttributeValue(null, "feature"));
                    exam.setHardness(doubleAttr(parser, "hardness"));
                    exam.setScore(intAttr(parser, "score", 0));
                    chapter.getExams().add(exam);
                } else if ("Test".equalsIgnoreCase(tag) && exam != null) {
                    Test test = new Test();
                    readNode(parser, test);
                    exam.getTests().add(test);
                }
            } else if (event == XmlPullParser.END_TAG) {
                String tag = parser.getName();
                if ("Chapter".equalsIgnoreCase(tag)) {
                    // Item and Test need no reset because nothing attaches to them.
                    chapter = null;
                } else if ("Unit".equalsIgnoreCase(tag)) {
                    unit = null;
                } else if ("Exam".equalsIgnoreCase(tag)) {
                    exam = null;
                }
            }
        }
        return Collections.unmodifiableList(result);
    }

    private static void readNode(XmlPullParser parser, TopicChapter node) throws XmlPullParserException {
        // Shared by every node type: a missing int attribute becomes 0 and a missing string stays
        // null.
        node.setId(intAttr(parser, "id", 0));
        node.setName(parser.getAttributeValue(null, "name"));
        node.setRole(intAttr(parser, "role", 0));
        node.setExtname(parser.getAttributeValue(null, "extname"));
        node.setExtvalue(intAttr(parser, "extvalue", 0));
        // parseBoolean is true only for "true", ignoring case; null or any other text gives false.
        node.setExtsforce(Boolean.parseBoolean(parser.getAttributeValue(null, "extsforce")));
        node.setExtsurl(parser.getAttributeValue(null, "extsurl"));
        node.setExtsdesc(parser.getAttributeValue(null, "extsdesc"));
    }

    private static int intAttr(XmlPullParser parser, String name, int defaultValue) throws XmlPullParserException {
        String value = parser.getAttributeValue(null, name);
        // Blank or missing values give the default, and surrounding spaces are trimmed, so " 12 "
        // reads as 12.
        if (value == null || value.trim().isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            // Non-numeric text fails the whole parse instead of defaulting; the exception carries
            // the attribute name and the parser position.
            throw new XmlPullParserException("bad " + name + ": " + value, parser, e);
        }
    }

    private static double doubleAttr(XmlPullParser parser, String name) throws XmlPullParserException {
        String value = parser.getAttributeValue(null, name);
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new XmlPullParserException("bad " + name + ": " + value, parser, e);
        }
    }

    private static HashMap<String, SimplifySection> buildChapterMap(List<Chapter> chapters) {
        HashMap<String, SimplifySection> map = new HashMap<>();
        // Only the practice part feeds the map; exam-type parts are not included.
        for (UnitTopicBean unit : chapters.get(PageSet.FREE_TOPIC.ordinal()).getSections()) {
            SimplifySection section = new SimplifySection(unit.getId(), unit.getName());
            for (TKItem item : unit.getItems()) {
                // Items are keyed by their numeric id as text, so 101 becomes "101".
                section.addSimplifyItem(String.valueOf(item.getId()), new SimplifySection.SimplifyItem(item.getId(), item.getName()));
            }
            // A later unit with the same id replaces the earlier section in the map.
            map.put(section.getId(), section);
        }
        return map;
    }
}
