/*
 * Contract for replying to a push IMParam.Message, given the Channel to use.
 */
package com.raldavel.dms3.service;

import com.raldavel.dms3.bean.IMParam;

import io.netty.channel.Channel;

public interface PushService {
    void pushReply(IMParam.Message msg, Channel channel);
}
