/*
 * Installs one subject's question bank from the stub server and reads one chapter's questions
 * through DatabaseHelper. The @Before step downloads the resource zip into the subject's index
 * file, unpacks it with ResourceInstaller and makes the subject current, in that order, before the
 * test opens the database. The test then changes one row's question type, lists the chapter's
 * question ids, and checks the order, text, options and answers of the questions returned.
 */
package com.tellenix.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sytatia.escode.AppRule;
import com.tellenix.bean.TopicEntity;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.func.resource.ResourceInstaller;
import com.tellenix.global.AppProduct;
import com.tellenix.global.AppProductManager;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.FileDownloader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopicDatabaseTest {
    @Rule
    public final AppRule appRule = new AppRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The product is built here from its type code and name, and the setup makes it the current
     * one.
     */
    private final AppProduct subject = new AppProduct("ZHIYEYISHI", "临床执业医师");

    @Before
    public void installTheSubjectsQuestionBank() throws Exception {
        new FileDownloader(subject.getFileIndex(app).getIndexFile(), null)
                .download(ApiUrls.getResourceZipUrl(subject.getProductType()));
        new ResourceInstaller(app, subject.getProductType()).install();
        AppProductManager.getInstance(app).setCurrentProduct(subject);
    }

    @Test
    public void questionsOfAChapterComeDecodedWithTheirAnswersSingleChoicesFirst() {
        // Question 10201 is switched to type D before querying. The query then returns it last and
        // labels it 多选题, while the other two keep 选择题.
        DatabaseHelper.getInstance(app).getWritableDatabase()
                .execSQL("UPDATE DataBaseTest SET QuestionType = ? WHERE QuestionId = ?", new Object[]{"D", 10201});

        // getChapterTopicCount returns the ids of chapter 102's questions joined by commas, here
        // three in ascending order.
        String ids = ChapterTopicCounter.getChapterTopicCount(app, 102);
        assertEquals("10201,10202,10203", ids);
        // queryTopics takes that comma-joined id string as it is.
        List<TopicEntity> topics = DatabaseHelper.getInstance(app).getDataDao()
                .queryTopics(ids, TopicAnswerSerializeType.PRACTICE, 0, null);

        List<Integer> order = new ArrayList<>();
        for (TopicEntity topic : topics) {
            order.add(topic.getQuestionId());
        }
        // Although the ids list 10201 first, it comes back last, after the two single-choice
        // questions, so the question type decides the order before the id does.
        assertEquals(Arrays.asList(10202, 10203, 10201), order);
        TopicEntity first = topics.get(0);
        assertEquals("内源性凝血途径的始动因子是", first.getTestSubject());
        assertEquals(Arrays.asList("因子Ⅲ", "因子Ⅻ", "因子Ⅶ", "因子Ⅹ", "因子Ⅱ"), first.getOptions());
        // The right answer comes back as an option letter: B is the second option, 因子Ⅻ.
        assertEquals("B", first.getRightAnswer());
        assertEquals("选择题", first.getTopicTypeDesc());
        TopicEntity multiple = topics.get(2);
        assertEquals("血浆胶体渗透压主要来自", multiple.getTestSubject());
        assertEquals("E", multiple.getRightAnswer());
        assertEquals("多选题", multiple.getTopicTypeDesc());
        // The chapter id read back matches the 102 that the ids were listed for.
        assertEquals(102, multiple.getChapterId());
    }
}
