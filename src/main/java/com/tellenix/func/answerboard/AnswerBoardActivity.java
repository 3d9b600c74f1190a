/*
 * Hosts the Q&A board as three tabs in a ViewPager, with a TabLayout bound to it. TITLES drives
 * the page count, the tab labels and how many pages are kept alive. The ask button goes through
 * the login check before it opens the question editor.
 */
package com.tellenix.func.answerboard;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellenix.ui.activity.AskQuestionActivity;
import com.tellenix.ui.activity.Login2Activity;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.fragment.AnswerBoardListFragment;
import com.tellenix.ui.fragment.AnswerUserFragment;
import com.sytatia.escode.R;

/**
 * The host of the Q&A board (IPageNavigator.startAnswerBoard): the board's questions, the user's
 * own questions (type 1) and favourites (type 2), and the way to ask a new question.
 */
@Route(path = "/tiku/answerboard", name = "答疑")
public class AnswerBoardActivity extends BaseActivity {

    /**
     * Index equals page position: 0 is the board list, while 1 and 2 are passed as the type to
     * AnswerUserFragment.
     */
    private static final String[] TITLES = {"全部问题", "我的提问", "我的收藏"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_board_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_ask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor opens only through the login check, so a guest is never taken
                // straight to asking.
                Login2Activity.doSomeThingIfLogin(mActivity, new Runnable() {
                    @Override
                    public void run() {
                        AskQuestionActivity.start(mActivity, AskQuestionActivity.REQUEST_CODE_SELECT, -1);
                    }
                });
            }
        });
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // A limit of length - 1, which is 2 here, keeps every page alive, so switching tabs does
        // not rebuild the other fragments.
        viewPager.setOffscreenPageLimit(TITLES.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 gets the list with type 0; positions 1 and 2 pass their position on,
                // so the order of TITLES must match these types.
                return position == 0 ? AnswerBoardListFragment.newInstance(0) : AnswerUserFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }
}
