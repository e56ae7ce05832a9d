/*
 * The status values Conversation's constructor picks from its messages' send states.
 */
package com.dramenia;

//纯sending、纯fail、含有fail、正常消息
public enum ConversationStatus{
  PureSending,
  PureFail,
  HasFail,
  Normal
}
