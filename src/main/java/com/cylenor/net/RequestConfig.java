package com.cylenor.net;

import com.cylenor.config.ServerConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务端接口统一配置
 */
public class RequestConfig {
	public static enum RequestType {
		QUERYNEWBINDCARDFORZB,
		SAVEPAYLISTLOG,// 记录订单
		QUERYPAYLISTLOG,// 查询支付结果
		UPDATESCP,
		QUERYSCPRESULT,
		GENSCPTRANSCODE,
		QUERYISCARDANDIDCHKNOTOKEN,// 同步验证接口：校验实名制
		CHECKCARDISBINDNOTOKEN,
		BINDCARDNOTOKEN,// 提交银行卡信息绑卡
		ALIPYSYNRESP,// 调用结果
		USRREGIST,// 注册
		CHECKMPANDCODE,// 注册手机号码验证
		LOGIN,// 登录
		CHECKSTATANDCODE,// 忘记密码手机号码验证
		FORGETLOGINPWD,// 修改密码
		QUERYTRANSLOGPAGE,// 交易结果公告栏
		QUERYTRANSLOG,// 交易查询
		IDCHECK,// 身份证号码验证
		CHECKNEWUSRMP,// 手机号码
		MODIFYNEWUSRMP,// 新手机号码绑定
		SETTRANSPWD,// 设置移动支付交易密码
		FORGETTRANSPWD,// 忘记交易密码
		CHECKBINDCARD,// 检查是否绑卡
		QUERYBINDCARD,// 绑卡查询
		QUERYINDEX,// 首页查询
		MYPREPAYMENT,// 充值划转
		QUERYCOUPONSLIST,// 优惠券列表
		CHECKCARDISBIND,// 检查该卡是否已绑定
		QUERYCARDBIN,// 查询支付卡实时对最新的BIN表
		BINDCARD,// 支付卡管理
		CHECKTRANSPWD,// 验证交易密码
		DELETEBINDCARD,// 删除银行卡
		QUERYMESSRESULT,// 查询消息
		TRANSFERCHECKUERMP,// 检查划转对手机号
		QUERYTRANSRECODEPAGE,// 查询划转结果查询
		QUERYCARDPRODUCTLIST,// 查询银行所有产品列表
		QUERYPAYMETHOD,// 支付结果查询
		QUERYISNEEDREBINDCARD,// 查询该银行卡是否需要重新绑定
		CODE,// 从后台获取订单

		BUYCARDTRANS,// 充值划转

		QUERYNEWBINDCARD,// 充值划转选择银行卡
		QUERYSINGLECARDTRANSLOG,
		// 单银行卡交易记录
		QUERYSINGLETRANSFERLOG,
		// 单银行卡充值记录
		QUERYREFTRANSLOGDETAIL,
		// 单银行卡交易记录详情
		QUERYSCPTRANSLOGDETAIL,// 单银行交易记录详情
		QUERYGOODS,// 查询商品列表
		QUERYGOODSPAYLIST,// 查询报名订单
		QUERYGOODSPAYDETAIL,// 查询报名订单
		GOODSPAY,// 购买商品
		GETGOODS,// 获取商品
		MYREWARD,// 我的奖励
		QUERYREWARDLOGPAGE// 查询奖励记录
	}

	/**
	 * 根据不同的请求，设置不同的配置文件 InterfaceUrlStr:接口地址， QueryType:请求类型GET/POST
	 */
	public static Map<String, Object> getConfig(RequestType request) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("InterfaceUrlStr", ServerConfig.defaultTransEntryUrl);
		return params;
	}

}
