/*
 * Event carrying a nullable notice message string to its receivers.
 */
package com.bratatro.yue.business.eventbus

class NoticeActionEvent(var message: String?)
