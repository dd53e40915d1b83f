/*
 * Pairs each contract type with a fixed byte code so it can be stored as a byte and looked up
 * again.
 */
package com.taltevo.rest.contract;

import com.taltevo.util.StringHelper;

public enum ContractType {
	NEW((byte) 0), RENEW((byte) 1), CHANGE((byte) 2);
	
	private byte code;
	
	private ContractType(byte code) {
		this.code = code;
	}

	public byte getCode() {
		return code;
	}
	
	/**
	 * Scans the constants in order; a null or unmatched code returns null, so a code of 2 returns
	 * CHANGE and a code of 5 returns null.
	 */
	public static ContractType fromStatus(Byte code) {
		if(code != null) {
			for(ContractType p : ContractType.values()) {
				if(p.getCode() == code.byteValue()) {
					return p;
				}
			}
		}
		
		return null;
	}

	@Override
	public String toString() {
		return StringHelper.toJsonString(this);
	}
}
