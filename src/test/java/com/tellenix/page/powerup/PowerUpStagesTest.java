package com.tellenix.page.powerup;

import static org.junit.Assert.assertEquals;

import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.net.api.ChapterRecorderApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Single;
import stubs.robolectric.Screens;

/** The cards PowerUpPresenter makes of the stages: each one opens once the one before is passed. */
@RunWith(RobolectricTestRunner.class)
public class PowerUpStagesTest {

    private static final String PASSED = "1", NO_PASS = "2", NOT_HAND_IN = "0", NOT_START = "3";

    @Test
    public void aStageOpensOnlyAfterThePassOfTheOneBefore() {
        assertEquals(Arrays.asList(PowerUpCardView.State.NOT_JOIN, PowerUpCardView.State.NEED_PASS_PREFIX),
                cards(NOT_START, NOT_START));
        assertEquals(Arrays.asList(PowerUpCardView.State.PASSED, PowerUpCardView.State.NO_PASS,
                PowerUpCardView.State.NEED_PASS_PREFIX), cards(PASSED, NO_PASS, NOT_START));
        assertEquals(Arrays.asList(PowerUpCardView.State.NOT_COMMIT, PowerUpCardView.State.NEED_PASS_PREFIX),
                cards(NOT_HAND_IN, NOT_START));
        // A VIP stage asks a plain user for VIP, and once passed it still opens the next one.
        assertEquals(Arrays.asList(PowerUpCardView.State.NEED_VIP, PowerUpCardView.State.NOT_JOIN),
                cards(PASSED + "vip", NOT_START));
    }

    /** The card states for stages of these states ("vip" marks a VIP stage), for a user without VIP. */
    private static List<PowerUpCardView.State> cards(String... states) {
        StringBuilder json = new StringBuilder("{\"code\":\"200\",\"info\":[");
        for (String state : states) {
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"state\":").append(state.charAt(0))
                    .append(",\"info\":{\"title\":\"t\",\"isVip\":").append(state.endsWith("vip")).append("}}");
        }
        PowerUpInfo info = new Gson().fromJson(json.append("]}").toString(), PowerUpInfo.class);
        List<PowerUpCardView.State> cards = new ArrayList<>();
        PowerUpPresenter presenter = new PowerUpPresenter(RuntimeEnvironment.getApplication(), new PowerUpFragment() {
            @Override
            public void onRenderContent(List<Pair<PowerUpInfo.Stage, PowerUpCardView.State>> stages) {
                for (Pair<PowerUpInfo.Stage, PowerUpCardView.State> stage : stages) {
                    cards.add(stage.second);
                }
            }

            @Override
            public void onShowViewState(com.oblelio.views.StateFrameLayout.ViewState viewState) {
            }
        });
        presenter.netService = fake(ChapterRecorderApi.class, Single.just(info));
        presenter.appInfoBridge = fake(IAppInfoBridge.class, null);
        presenter.refreshStages();
        Screens.waitFor(5_000, () -> !cards.isEmpty());
        return cards;
    }

    /** An object of the interface that answers every call with the stages, a fake of the answer's type, or nothing. */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, Object stages) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                method.getReturnType() == Single.class ? stages
                        : method.getReturnType().isInterface() ? fake(method.getReturnType(), stages)
                        : method.getReturnType() == boolean.class ? false : null);
    }
}
