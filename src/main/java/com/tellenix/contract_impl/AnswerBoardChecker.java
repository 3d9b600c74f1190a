package com.tellenix.contract_impl;

/**
 * 考友圈：{@code everstar://tiku/answerboard}
 */
class AnswerBoardChecker extends AppLinkChecker {

    AnswerBoardChecker() {
        super("tiku", "/answerboard");
    }
}
