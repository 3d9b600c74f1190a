package com.tellenix.contract_impl;

/**
 * 闯关：{@code everstar://tiku/powerup}
 */
class PowerUpBoardChecker extends AppLinkChecker {

    PowerUpBoardChecker() {
        super("tiku", "/powerup");
    }
}
