/*
 * Two option lists parsed by Gson, lilv and qixian. Each entry pairs a type code with its
 * description text.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class MindengYuyueFactorModel implements Serializable{

	@Expose
	public List<Lilv> lilv;
	@Expose
	public List<Qixian> qixian;
	
	public class Lilv{
		
		@Expose
		public String rateType;
		@Expose
		public String rateDesc;
	}
	public class Qixian{
		
		@Expose
		public String cycleType;
		@Expose
		public String cycleDesc;
	}
}
