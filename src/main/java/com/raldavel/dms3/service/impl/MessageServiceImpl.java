/*
 * Acknowledges an incoming chat message by writing a reply on the same Netty channel.
 */
package com.raldavel.dms3.service.impl;

import com.raldavel.dms3.bean.IMParam;
import com.raldavel.dms3.enums.MessageEnum;
import com.raldavel.dms3.enums.StreamEnum;
import com.raldavel.dms3.service.MessageService;

import io.netty.channel.Channel;

public class MessageServiceImpl implements MessageService {

    /**
     * Message消息
     * @param msg
     */
    @Override
    public void messageReply(IMParam.Message msg, Channel channel) {
        // The reply goes back to the sender (To is the incoming From) and reuses the message id so
        // the sender can match the acknowledgement; no body is sent.
        channel.writeAndFlush(IMParam.Message.newBuilder()
                .setStream(StreamEnum.Message.value)//流: Message
                .setType(MessageEnum.MessageReply.value)
                .setTo(msg.getFrom())  //群标识/用户标识
                .setId(msg.getId())
                .build()
        );
    }
}
