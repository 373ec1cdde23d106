/*
 * Contract for replying to a received IMParam.Message, given the Channel to use.
 */
package com.raldavel.dms3.service;

import com.raldavel.dms3.bean.IMParam;

import io.netty.channel.Channel;

public interface MessageService {
    void messageReply(IMParam.Message msg, Channel channel);
}
