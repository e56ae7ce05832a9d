/*
 * Three origins a message can have; only the constants are declared here.
 */
package com.dramenia;

/**
 * 消息来源
 */
public enum MessageSource{
  Starting,
  UserReply,
DevReply
}
