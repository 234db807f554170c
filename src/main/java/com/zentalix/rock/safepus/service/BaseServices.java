/*
 * Gives service subclasses one shared way to reach the application singleton.
 */
package com.zentalix.rock.safepus.service;

import com.zentalix.rock.safepus.activity.common.RockApplication;

public class BaseServices {
	public RockApplication getApp(){
		return RockApplication.getInstance();
	}

}
