/*
 * Builds each new connection's pipeline and handles its events. Incoming bytes are cut into frames
 * by a 4-byte length, decoded from UTF-8 JSON into IMParam.Message and handed to
 * RouteServiceImpl.streamParse; outgoing messages take the reverse path. When a connection becomes
 * active it joins IMClient.group and sends a login frame built from IMClient.userParam, unless
 * IMClient.isAutoConnent has already been cleared.
 */
package com.raldavel.dms3.channel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.raldavel.dms3.bean.IMParam;
import com.raldavel.dms3.bean.UserParam;
import com.raldavel.dms3.enums.StreamEnum;
import com.raldavel.dms3.service.IMClient;
import com.raldavel.dms3.service.impl.RouteServiceImpl;

import java.nio.charset.StandardCharsets;
import java.util.List;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.MessageToMessageCodec;

/**
 * 连接的处理链：4字节长度前缀的帧，帧内容是 IMParam.Message 的 UTF-8 JSON。
 */
public class IMClientChannel extends ChannelInitializer<SocketChannel> {

    /**
     * A length field above 1 MiB makes the decoder fail; the failure reaches exceptionCaught,
     * which closes the connection.
     */
    private static final int MAX_FRAME_LENGTH = 1024 * 1024;

    @Override
    protected void initChannel(SocketChannel ch) {
        // Decoder arguments: the length is at offset 0, 4 bytes long, with no adjustment, and
        // those 4 bytes are stripped, so 20 bytes of JSON arrive as a 24-byte frame and leave the
        // decoder as 20 bytes. The prepender adds the same 4-byte length to the bytes that
        // MessageCodec encodes.
        ch.pipeline()
                .addLast(new LengthFieldBasedFrameDecoder(MAX_FRAME_LENGTH, 0, 4, 0, 4))
                .addLast(new LengthFieldPrepender(4))
                .addLast(new MessageCodec())
                .addLast(new ClientHandler());
    }

    /**
     * ByteBuf <-> IMParam.Message
     */
    private static class MessageCodec extends MessageToMessageCodec<ByteBuf, IMParam.Message> {
        private final Gson gson = new Gson();

        @Override
        protected void encode(ChannelHandlerContext ctx, IMParam.Message msg, List<Object> out) {
            out.add(Unpooled.copiedBuffer(gson.toJson(msg), StandardCharsets.UTF_8));
        }

        @Override
        protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) {
            // Each call gets exactly one whole frame, because the length decoder runs first in the
            // pipeline.
            out.add(gson.fromJson(msg.toString(StandardCharsets.UTF_8), IMParam.Message.class));
        }
    }

    private static class ClientHandler extends SimpleChannelInboundHandler<IMParam.Message> {
        /**
         * initChannel makes a new handler for each connection, so each connection has its own
         * RouteServiceImpl.
         */
        private final RouteServiceImpl routeService = new RouteServiceImpl();

        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            // 连接建立时已调用 disconnect 的，不再保留这条连接
            if (!IMClient.isAutoConnent) {
                ctx.close();
                return;
            }
            // Joining the group lets IMClient.disconnect close this connection through
            // group.close.
            IMClient.group.add(ctx.channel());
            UserParam userParam = IMClient.userParam;
            JsonObject body = new JsonObject();
            body.addProperty("userId", userParam.getUserId());
            body.addProperty("secretKey", userParam.getSecretKey());
            // Only stream, from and body are set, so type and id stay 0 in the login frame.
            ctx.writeAndFlush(IMParam.Message.newBuilder()
                    .setStream(StreamEnum.Login.value)
                    .setFrom(String.valueOf(userParam.getUserId()))
                    .setBody(body.toString())
                    .build());
            super.channelActive(ctx);
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, IMParam.Message msg) {
            routeService.streamParse(msg, ctx.channel());
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            // 出错即断开，由 ClientRunnable 重连
            ctx.close();
        }
    }
}
