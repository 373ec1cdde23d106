/*
 * Contract that ClientHandler uses: streamParse receives every decoded message with its channel,
 * and messageParse takes the same arguments.
 */
package com.raldavel.dms3.service;

import com.raldavel.dms3.bean.IMParam;

import io.netty.channel.Channel;

public interface RouteService {
    void streamParse(IMParam.Message msg, Channel channel);

    void messageParse(IMParam.Message msg, Channel channel);
}
