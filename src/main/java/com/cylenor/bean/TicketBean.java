package com.cylenor.bean;

/***
 * 我的奖券的实体类
 * 
 */
public class TicketBean {
}
