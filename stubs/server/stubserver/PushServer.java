/*
 * Part of the stub server (stubs/server): the push server the app's IM client (com.raldavel.dms3) connects to,
 * on 127.0.0.1:8040 (push-prod.example through stubs/hosts). Frames: 4-byte length + the JSON of one message
 * {stream, type, id, from, to, body}. A rider logs in with its user id (hId) and the secret key; pushes are kept
 * in the list "pushes" until the rider's client acknowledges them and are sent again at its next login.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;

public final class PushServer {

    static final int PORT = 8040;
    /** The key the riders' clients log in with. */
    static final String SECRET_KEY = "PLACEHOLDER_SECRET_KEY";
    /** Streams; in the Message and Push streams type 1 is the message and type 2 its reply. */
    static final int LOGIN = 0;
    static final int MESSAGE = 2;
    static final int PUSH = 3;
    static final int SEND = 1;
    static final int REPLY = 2;

    private final State state;
    private final Map<Integer, Channel> riders = new ConcurrentHashMap<>();
    private EventLoopGroup group;

    PushServer(State state) {
        this.state = state;
    }

    void start() throws InterruptedException {
        group = new NioEventLoopGroup(1);
        new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .option(ChannelOption.SO_REUSEADDR, true)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(1024 * 1024, 0, 4, 0, 4),
                                new LengthFieldPrepender(4), new RiderHandler());
                    }
                })
                .bind("127.0.0.1", PORT).sync();
    }

    /** Closes the port and every rider's connection. */
    void stop() {
        if (group != null) {
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
        }
        riders.clear();
    }

    /** Whether the rider's client is connected and logged in. */
    public boolean connected(int hId) {
        return riders.containsKey(hId);
    }

    /** A push (PushBean {type, content, sendTime}) to the rider; returns its id. */
    public long push(int hId, int type, String content) {
        return send(hId, PUSH, type, content, null);
    }

    /** A Message-stream message from a sender with a PushBean body; returns its id. */
    public long message(int hId, String from, int type, String content) {
        return send(hId, MESSAGE, type, content, from);
    }

    private long send(int hId, int stream, int type, String content, String from) {
        JsonObject item = new JsonObject();
        synchronized (state) {
            item.addProperty("id", state.nextId());
            item.addProperty("hId", hId);
            item.addProperty("stream", stream);
            item.addProperty("type", type);
            item.addProperty("content", content);
            item.addProperty("sendTime", System.currentTimeMillis());
            item.addProperty("from", from == null ? "" : from);
            item.addProperty("acked", false);
            state.list("pushes").add(item);
        }
        Channel channel = riders.get(hId);
        if (channel != null) {
            write(channel, item);
        }
        return item.get("id").getAsLong();
    }

    private static void write(Channel channel, JsonObject item) {
        JsonObject body = new JsonObject();
        body.add("type", item.get("type"));
        body.add("content", item.get("content"));
        body.add("sendTime", item.get("sendTime"));
        JsonObject frame = new JsonObject();
        frame.add("stream", item.get("stream"));
        frame.addProperty("type", SEND);
        frame.add("id", item.get("id"));
        frame.add("from", item.get("from"));
        frame.addProperty("to", item.get("hId").getAsString());
        frame.addProperty("body", body.toString());
        channel.writeAndFlush(Unpooled.copiedBuffer(frame.toString(), StandardCharsets.UTF_8));
    }

    /** One connection: closed on a frame that is not JSON, a refused login or anything sent before the login. */
    private final class RiderHandler extends SimpleChannelInboundHandler<ByteBuf> {
        private int hId;

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf frame) {
            JsonObject msg;
            try {
                msg = JsonParser.parseString(frame.toString(StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                ctx.close();
                return;
            }
            int stream = num(msg, "stream");
            if (stream == LOGIN) {
                login(ctx.channel(), msg);
            } else if (hId == 0) {
                ctx.close();
            } else if ((stream == MESSAGE || stream == PUSH) && num(msg, "type") == REPLY) {
                synchronized (state) {
                    JsonObject item = state.find("pushes", "id", msg.get("id").getAsLong());
                    if (item != null && num(item, "hId") == hId && num(item, "stream") == stream
                            && (stream == PUSH || item.get("from").getAsString().equals(str(msg, "to")))) {
                        item.addProperty("acked", true);
                    }
                }
            }
        }

        private void login(Channel channel, JsonObject msg) {
            JsonObject body;
            try {
                body = JsonParser.parseString(str(msg, "body")).getAsJsonObject();
            } catch (RuntimeException e) {
                channel.close();
                return;
            }
            int userId = num(body, "userId");
            synchronized (state) {
                if (state.find("accounts", "hId", userId) == null || !SECRET_KEY.equals(str(body, "secretKey"))) {
                    channel.close();
                    return;
                }
                hId = userId;
                Channel old = riders.put(hId, channel);
                if (old != null && old != channel) {
                    old.close();
                }
                for (JsonObject item : state.findAll("pushes", "hId", hId)) {
                    if (!item.get("acked").getAsBoolean()) {
                        write(channel, item);
                    }
                }
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            if (hId != 0) {
                riders.remove(hId, ctx.channel());
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
