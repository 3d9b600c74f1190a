/*
 * Builds the answer area for one quiz question and keeps its look in step with whether the correct
 * answer is shown. createView picks a layout from the question's UI type: 1 gives checkboxes with
 * a submit button, 2 gives a free-text field, and any other value gives radio buttons. Each choice
 * button is kept in optionViews, and its position is both its view id and its index into
 * OPTION_LABELS. setShowAnswer, setNightMode and setTextScale later walk that list to restyle or
 * rescale the same buttons. Every user change is written straight back into the shared
 * TopicEntity.
 */
package com.tellenix.business.topic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tellenix.bean.TopicEntity;
import com.tellenix.util.LogUtil;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目视图构建工厂
 * 负责创建多种类型的题目视图，比如选择题、填空题
 */
public class TopicViewFactory {

    /**
     * The four STATE values choose both the option's left drawable and its text color; DEFAULT and
     * NEUTRAL share the same look.
     */
    public static final String TAG = "TopicViewFactory";
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_NEUTRAL = 1;
    private static final int STATE_CORRECT = 2;
    private static final int STATE_WRONG = 3;

    /**
     * Letters A through Y, filled by the static block below. An option's position i maps to label
     * i, so the choice views support at most 25 options.
     */
    public static final String[] OPTION_LABELS = new String[25];

    static {
        for (int i = 0; i < 25; i++) {
            OPTION_LABELS[i] = String.valueOf((char) ('A' + i));
        }
    }

    /**
     * The context used to inflate every layout; drawableProvider is built from the application
     * context instead.
     */
    private final Context context;
    private final TopicButtonDrawables drawableProvider;

    private final TopicEntity topic;
    private final TopicTextParser optionRenderer;
    private final ActionListener listener;
    /**
     * Not final: setNightMode changes it and restyles the options already built.
     */
    private boolean nightMode;

    public interface ActionListener {
        void onSubmit();
    }

    /**
     * Remembered so that setNightMode can reapply the current reveal state.
     */
    private boolean showAnswer;
    /**
     * Holds the choice buttons of the most recently built choice view, in option order. Each
     * button's id equals its index here.
     */
    private final List<CompoundButton> optionViews = new ArrayList<>();
    /**
     * Set only by the multi-choice and text views, so it stays null for single choice.
     * setShowAnswer checks for null before hiding it.
     */
    private View submitButton;

    public TopicViewFactory(Context context, TopicEntity topic, boolean nightMode, TopicTextParser optionRenderer, @NonNull ActionListener listener) {
        this.context = context;
        this.topic = topic;
        this.optionRenderer = optionRenderer;
        this.drawableProvider = new TopicButtonDrawables(context.getApplicationContext());
        this.nightMode = nightMode;
        this.listener = listener;
    }

    /**
     * Checkboxes get the round drawable family and radio buttons get the circle family. The option
     * index is passed to the provider as wrongIndex, and the drawable goes on the left side at its
     * intrinsic size.
     */
    private void applyDrawable(CompoundButton button, int wrongIndex, int state) {
        boolean isCheck = button instanceof CheckBox;
        Drawable drawable = null;
        switch (state) {
            case STATE_DEFAULT:
            case STATE_NEUTRAL:
                drawable = isCheck ? drawableProvider.roundStateDrawable(nightMode, wrongIndex) : drawableProvider.circleStateDrawable(nightMode, wrongIndex);
                break;
            case STATE_CORRECT:
                drawable = isCheck ? drawableProvider.silverRoundDrawable(wrongIndex) : drawableProvider.silverDrawable(wrongIndex);
                break;
            case STATE_WRONG:
                drawable = isCheck ? drawableProvider.orangeRoundDrawable(wrongIndex) : drawableProvider.orangeDrawable(wrongIndex);
                break;
        }
        button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * DEFAULT and NEUTRAL use the provider's day or night color list. CORRECT and WRONG use fixed
     * ARGB colors that ignore night mode.
     */
    private void applyTextColor(CompoundButton button, int state) {
        switch (state) {
            case STATE_DEFAULT:
            case STATE_NEUTRAL:
                button.setTextColor(drawableProvider.textColors(nightMode));
                break;
            case STATE_CORRECT:
                button.setTextColor(0xFF97C632);
                break;
            case STATE_WRONG:
                button.setTextColor(0xFFF75266);
                break;
        }
    }

    /**
     * Always builds in the unrevealed state: setShowAnswer(false) applies the default drawables
     * and colors and makes the options clickable.
     */
    public View createView() {
        LogUtil.log("TopicEntity", "TopicEntity" + topic);
        View topicView;
        switch (topic.getUiType()) {
            case 1:
                topicView = createMultiChoiceView(topic);
                break;
            case 2:
                topicView = createAnalysisView(topic);
                break;
            default:
                topicView = createSingleChoiceView(topic);
                break;
        }
        setShowAnswer(false);
        return topicView;
    }

    /**
     * Any click on an option calls listener.onSubmit right away, so single-choice questions have
     * no separate submit button.
     */
    private RadioGroup createSingleChoiceView(TopicEntity topic) {
        optionViews.clear();
        RadioGroup optionGroup = (RadioGroup) View.inflate(context, R.layout.single_choice_view, null);
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Scans every option rather than trusting checkedId, and stores the label of the
                // last checked one. For example, if option 2 is checked, the answer becomes C.
                for (int i = 0; i < optionViews.size(); i++) {
                    if (optionViews.get(i).isChecked()) {
                        topic.setUserAnswerAndMarkModify(OPTION_LABELS[i]);
                    }
                }
            }
        });

        // create option views
        for (int i = 0; i < topic.getOptions().size(); i++) {
            RadioButton radioButton = (RadioButton) View.inflate(context, R.layout.single_radiobuttons, null);
            radioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The view id is the option index, so the group's checked id and the optionViews
            // position agree.
            radioButton.setId(i);
            // Restores a saved answer when the view is rebuilt.
            radioButton.setChecked(topic.isUserAnswerIncludeOption(OPTION_LABELS[i]));
            String optionText = topic.getOptions().get(i);
            optionRenderer.setTopicText(radioButton, optionText, false);
            optionGroup.addView(radioButton);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSubmit();
                }
            });
            optionViews.add(radioButton);
        }

        return optionGroup;
    }

    /**
     * Checkbox view whose submit button is enabled only while the topic holds at least one answer.
     */
    private View createMultiChoiceView(TopicEntity topic) {
        optionViews.clear();

        View optionGroup = View.inflate(context, R.layout.vtype_answer_view, null);
        LinearLayout container = (LinearLayout) optionGroup.findViewById(R.id.ll_answer_container);

        submitButton = optionGroup.findViewById(R.id.ib_submit);
        // Enabled at build time from any saved answer.
        submitButton.setEnabled(topic.userHasAnswer());
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSubmit();
            }
        });

        for (int i = 0; i < topic.getOptions().size(); i++) {
            CheckBox checkBox = (CheckBox) View.inflate(context, R.layout.vtype_checkboxs, null);
            container.addView(checkBox);
            optionViews.add(checkBox);

            checkBox.setChecked(topic.isUserAnswerIncludeOption(OPTION_LABELS[i]));
            checkBox.setId(i);
            optionRenderer.setTopicText(checkBox, topic.getOptions().get(i), false);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The id set below equals the option index, so it addresses this checkbox in
                    // optionViews.
                    int indexYouClick = buttonView.getId();
                    optionViews.get(indexYouClick).setChecked(isChecked);
                    // Rebuilds the answer from every checkbox, adding the labels of checked
                    // options and removing the others. Checked labels missing from the submit
                    // button's text are prepended. Example: with text B and the user now also
                    // checking A, j=0 prepends A to give AB, and j=1 finds B already present.
                    for (int j = 0; j < optionViews.size(); j++) {
                        if (optionViews.get(j).isChecked()) {
                            topic.addUserAnswer(OPTION_LABELS[j]);
                            String submitButtonText = ((Button) submitButton).getText().toString();
                            if (!submitButtonText.contains(OPTION_LABELS[j])) {
                                ((Button) submitButton).setText(OPTION_LABELS[j] + submitButtonText);
                            }
                        } else {
                            // Unchecked options have their label stripped from both the answer and
                            // the button text.
                            topic.removeUserAnswer(OPTION_LABELS[j]);
                            ((Button) submitButton).setText(((Button) submitButton).getText().toString().replace(OPTION_LABELS[j], ""));
                        }
                    }
                    submitButton.setEnabled(topic.userHasAnswer());
                }
            });
        }

        return optionGroup;
    }

    /**
     * Free-text question: every edit overwrites the user answer, and the submit button only
     * forwards to the listener. No choice buttons are added here.
     */
    private View createAnalysisView(final TopicEntity topic) {
        View optionGroup = View.inflate(context, R.layout.analysis_view, null);
        final EditText resultEditText = (EditText) optionGroup
                .findViewById(R.id.analysis_fillin);
        resultEditText.setText(topic.getUserAnswer());

        submitButton = optionGroup.findViewById(R.id.ib_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSubmit();
            }
        });

        resultEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // An empty field stores an empty string, not null.
                topic.setUserAnswerAndMarkModify(TextUtils.isEmpty(s) ? "" : s
                        .toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return optionGroup;
    }

    /**
     * With showAnswer on, each option is rated: CORRECT if the right answer contains its label,
     * otherwise WRONG if the user picked it, otherwise NEUTRAL. Example: right answer AC and user
     * pick B give A=CORRECT, B=WRONG, C=CORRECT and D=NEUTRAL. Revealing also makes the options
     * unclickable and hides the submit button.
     */
    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
        for (int i = 0; i < optionViews.size(); i++) {
            CompoundButton button = optionViews.get(i);
            button.setClickable(!showAnswer);
            String ciphertext = OPTION_LABELS[i];
            int state = STATE_DEFAULT;
            if (showAnswer) {
                if (topic.getRightAnswer().contains(ciphertext)) {
                    state = STATE_CORRECT;
                } else if (topic.isUserAnswerIncludeOption(OPTION_LABELS[i])) {
                    state = STATE_WRONG;
                } else {
                    state = STATE_NEUTRAL;
                }
            }
            applyDrawable(button, i, state);
            applyTextColor(button, state);
        }
        if (submitButton != null) {
            submitButton.setVisibility(showAnswer ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Reapplies drawables and colors through setShowAnswer, keeping the current reveal state.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        setShowAnswer(showAnswer);
    }

    public void setTextScale(float scale) {
        // Free-text questions are skipped, so only choice options are rescaled.
        if (topic.getUiType() == 2) {//填空题不参与题目
            return;
        }
        for (int i = 0; i < optionViews.size(); i++) {
            CompoundButton view = optionViews.get(i);
            scaleText(view, scale);
        }
    }

    /**
     * The first call caches the unscaled size in sp under a view tag, so later calls scale from
     * that base instead of compounding. Example: 32px at scaledDensity 2 caches 16, and a scale of
     * 1.25 then sets 20sp through setTextSize's default sp unit.
     */
    private void scaleText(TextView textView, float scale) {
        Float size = (Float) textView.getTag(R.id.textStemSize);
        if (size == null) {
            DisplayMetrics metrics = textView.getResources().getDisplayMetrics();
            size = textView.getTextSize() / metrics.scaledDensity;
            textView.setTag(R.id.textStemSize, size);
        }
        float textSize = size * scale;
        textView.setTextSize(textSize);
    }
}
