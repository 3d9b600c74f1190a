/*
 * Lets a topic view react to page changes: answer visibility, the wrong-set marker, font scale and
 * day or night mode.
 */
package com.tellenix.business.topic;

import com.tellenix.db.schema.TopicWrongSetTable.TableMarker;

public interface TopicViewCallback {
    void showAnswer(boolean show);
    void setTopicWrongSetChange(@TableMarker int wrongSetInfo);
    void onFontScaleChange(float fontScaled);
    void onDayNightModeChange(boolean isNightMode);
}
