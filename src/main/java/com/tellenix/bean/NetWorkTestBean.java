/*
 * Video play-info response used for network diagnosis, parsed by objectFromData into a tree.
 * response holds the result flag, the video with its title, and a list of qualities. Each quality
 * holds copies, and each copy carries a play URL, so callers walk response, then qualities, then
 * copies to reach the addresses.
 */
package com.tellenix.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 视频服务返回的播放信息，网络诊断用：视频标题和每种清晰度的播放地址。result 1 means success.
 */
public class NetWorkTestBean extends God {
    private ResponseBean response;

    /**
     * Gson returns null for null or empty input, so the result must be checked before getResponse
     * is called.
     */
    public static NetWorkTestBean objectFromData(String str) {
        return new Gson().fromJson(str, NetWorkTestBean.class);
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean extends God {
        private int result;
        private VideoBean video;
        private List<QualitiesBean> qualities;

        public int getResult() {
            return result;
        }

        public VideoBean getVideo() {
            return video;
        }

        public List<QualitiesBean> getQualities() {
            return qualities;
        }

        public static class VideoBean extends God {
            private String title;

            public String getTitle() {
                return title;
            }
        }

        public static class QualitiesBean extends God {
            private List<CopiesBean> copies;

            public List<CopiesBean> getCopies() {
                return copies;
            }

            public static class CopiesBean extends God {
                private String playurl;

                public String getPlayurl() {
                    return playurl;
                }
            }
        }
    }
}
