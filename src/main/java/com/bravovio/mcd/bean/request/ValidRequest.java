package com.bravovio.mcd.bean.request;

/**
 * 验证账号密码
 * 参数名	类型	参数说明
 * type	int	传5
 * value	string
 * [ { id: 1, value: '登录环节' },
 * { id: 2, value: '追加订单' },
 * { id: 3, value: '增派骑手' },
 * { id: 4, value: '营业状态' },
 * { id: 5, value: '经营助理' },]
 */
public class ValidRequest {
    /**
     * The class doc lists type ids 1 to 5; callers send 5 here.
     */
    public int type;
    public String value;
}
