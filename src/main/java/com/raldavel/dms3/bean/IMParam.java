/*
 * Defines the wire message: a Message holds stream and type codes, an id, from and to, and a JSON
 * text body, and is made only through its Builder. Gson writes the fields under their own names,
 * and these names are the JSON keys that each frame carries. toString returns that same JSON.
 */
package com.raldavel.dms3.bean;

import com.google.gson.Gson;

/**
 * 推送协议的消息定义。线上每帧是一个 Message 的 UTF-8 JSON：
 * {"stream":int,"type":int,"id":long,"from":"..","to":"..","body":".."}
 */
public final class IMParam {

    private IMParam() {
    }

    public static final class Message {
        /**
         * StreamEnum.value
         */
        private int stream;
        /**
         * MessageEnum.value / PushEnum.value
         */
        private int type;
        private long id;
        /**
         * The empty-string defaults keep from, to and body non-null until a setter replaces them.
         */
        private String from = "";
        private String to = "";
        /**
         * JSON 文本
         */
        private String body = "";

        private Message() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public int getStream() {
            return stream;
        }

        public int getType() {
            return type;
        }

        public long getId() {
            return id;
        }

        public String getFrom() {
            return from;
        }

        public String getBody() {
            return body;
        }

        @Override
        public String toString() {
            // A new Gson is built on each call; the text matches what MessageCodec writes for the
            // same message.
            return new Gson().toJson(this);
        }

        public static final class Builder {
            /**
             * One Message per builder: build returns this same instance, so setters called after
             * build still change the message already returned.
             */
            private final Message message = new Message();

            private Builder() {
            }

            public Builder setStream(int stream) {
                message.stream = stream;
                return this;
            }

            public Builder setType(int type) {
                message.type = type;
                return this;
            }

            public Builder setId(long id) {
                message.id = id;
                return this;
            }

            public Builder setFrom(String from) {
                message.from = from;
                return this;
            }

            public Builder setTo(String to) {
                message.to = to;
                return this;
            }

            public Builder setBody(String body) {
                message.body = body;
                return this;
            }

            public Message build() {
                return message;
            }
        }
    }
}
