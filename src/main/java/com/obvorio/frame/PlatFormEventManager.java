/*
 * Holds the single PlatFormEvent implementation. init stores it in the lazily created singleton,
 * and getPlatFormEvent returns it, or null until init has run.
 */
package com.obvorio.frame;

/**
 * 保存当前平台事件的实现.
 */
public class PlatFormEventManager {

	private static PlatFormEventManager instance;
	private PlatFormEvent platFormEvent;
	public static PlatFormEventManager getInstance(){
		if(instance==null){
			instance = new PlatFormEventManager();
		}
		return instance;
	}
	private PlatFormEventManager(){
		
	}
	
	public static void init(PlatFormEvent event) {
		
		getInstance().setPlatFormEvent(event);
	}

	private void setPlatFormEvent(PlatFormEvent event) {
		this.platFormEvent = event;
	}
	
	public PlatFormEvent getPlatFormEvent(){
		return this.platFormEvent;
	}
}
