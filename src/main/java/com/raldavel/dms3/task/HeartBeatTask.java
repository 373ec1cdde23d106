/*
 * Sends a heartbeat to all connected channels in IMClient.group each time the timer fires,
 * skipping the send when no channel is open.
 */
package com.raldavel.dms3.task;

import com.raldavel.dms3.bean.IMParam;
import com.raldavel.dms3.enums.StreamEnum;
import com.raldavel.dms3.service.IMClient;

import java.util.TimerTask;

/**
 * 心跳
 **/
public class HeartBeatTask extends TimerTask {

    @Override
    public void run() {
        //心跳
        if (IMClient.group.size() > 0) {
            // The heartbeat carries only the HeartBeat stream value, with no type, id or body.
            IMParam.Message message = IMParam.Message.newBuilder().setStream(StreamEnum.HeartBeat.value).build();
            IMClient.group.writeAndFlush(message);
        }
    }
}
