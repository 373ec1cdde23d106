/*
 * Dispatches each decoded message by its stream field: chat messages are acknowledged and their
 * bodies passed to the registered listener, and pushes are acknowledged and forwarded to
 * IMClient.client. Replies are always written before the payload is handed on.
 */
package com.raldavel.dms3.service.impl;

import com.raldavel.dms3.bean.IMParam;
import com.raldavel.dms3.enums.MessageEnum;
import com.raldavel.dms3.enums.PushEnum;
import com.raldavel.dms3.enums.StreamEnum;
import com.raldavel.dms3.service.IMClient;
import com.raldavel.dms3.service.RouteService;

import io.netty.channel.Channel;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteServiceImpl implements RouteService {

    /**
     * Both reply helpers are created once in the constructor and reused for every message.
     */
    private PushServiceImpl pushService;

    private MessageServiceImpl messageService;

    public RouteServiceImpl() {
        pushService = new PushServiceImpl();
        messageService = new MessageServiceImpl();
    }

    /**
     * 按Stream分发消息
     * @param msg
     */
    @Override
    public void streamParse(IMParam.Message msg, Channel channel) {

        // Streams other than Message and Push, such as heartbeats, match neither test and are
        // ignored.
        if (msg.getStream() == StreamEnum.Message.value) {
            messageParse(msg, channel);
        }

        if (msg.getStream() == StreamEnum.Push.value) {
            pushParam(msg, channel);
        }
    }


    /**
     * 解析Message数据
     * @param msg
     */
    @Override
    public void messageParse(IMParam.Message msg, Channel channel) {
        if (msg.getType() == MessageEnum.Message.value) {
            //消息回应
            messageService.messageReply(msg, channel);
            // The acknowledgement is written before the body reaches the listener, so the sender
            // is answered even if listener handling fails.
            listener(msg.getBody(), 2);
        } else if (msg.getType() == MessageEnum.MessageReply.value) {
            // A MessageReply confirms an earlier send and is only logged; other types are dropped.
            System.out.println("发送成功" + msg.toString());
            //客户端消息确认
        }
    }

    /**
     * 推送参数信息
     * @param msg
     */
    public void pushParam(IMParam.Message msg, Channel channel) {
        //消息推送
        if (msg.getType() == PushEnum.Push.value) {
            // The push is acknowledged first, then forwarded, so a body that fails to parse is
            // still acknowledged.
            pushService.pushReply(msg, channel);
            syncPushMessage(msg);
        }
    }


    public void listener(String msg, Integer type) {
        // Without a registered listener the message body is dropped silently.
        if (IMClient.messageListener != null) {
            IMClient.messageListener.message(msg);
        }
    }

    private void syncPushMessage(IMParam.Message msg) {
        try {
            // The body must be a JSON object string; on JSONException the stack trace is printed
            // and nothing is forwarded.
            JSONObject jsonObject = new JSONObject(msg.getBody());
            // The message id is added under "id", replacing any "id" key already in the body.
            jsonObject.put("id", msg.getId());
            IMClient.client.syncPushMessage(jsonObject.toString());
        }catch(JSONException e) {
            e.printStackTrace();
        }
    }
}
