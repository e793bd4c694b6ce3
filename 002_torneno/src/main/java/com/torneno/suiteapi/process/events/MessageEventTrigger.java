/*
 * Message trigger that adds a message type string and a life-of-process flag, false by default, to
 * the inherited outputs and rules.
 */
package com.torneno.suiteapi.process.events;

public class MessageEventTrigger extends EventTrigger {
	private boolean _activeForLifeOfProcess;
	private String _messageType;
	
	public boolean getActiveForLifeOfProcess() {
		return _activeForLifeOfProcess;
	}
	
	public void setActiveForLifeOfProcess(boolean activeForLifeOfProcess) {
		_activeForLifeOfProcess = activeForLifeOfProcess;
	}
	
	public String getMessageType() {
		return _messageType;
	}
	
	public void setMessageType(String messageType) {
		_messageType = messageType;
	}
}
