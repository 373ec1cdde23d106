/*
 * Acknowledges a received push by writing a reply carrying the push's id on the same channel.
 */
package com.raldavel.dms3.service.impl;

import com.raldavel.dms3.bean.IMParam;
import com.raldavel.dms3.enums.PushEnum;
import com.raldavel.dms3.enums.StreamEnum;
import com.raldavel.dms3.service.PushService;

import io.netty.channel.Channel;

public class PushServiceImpl implements PushService {

    /**
     * 推送消息回应
     *
     * @param msg
     */
    @Override
    public synchronized void pushReply(IMParam.Message msg, Channel channel) {
        // Only stream, type and id are set, so unlike the message reply no recipient is given;
        // synchronized serializes replies made through this instance.
        channel.writeAndFlush(IMParam.Message.newBuilder()
                .setStream(StreamEnum.Push.value)//流: Push
                .setType(PushEnum.PushReply.value)
                .setId(msg.getId())
                .build()
        );
    }
}
