/*
 * Checks the bounds of isValidPort: 1024 and 49151 pass, their outside neighbours 1023 and 49152
 * fail, and so do "33o7" with a letter and the empty string.
 */
package com.alvivo.sagmysql;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PortNumberUtilTest {

	@Test
	void isValidPortTakesOnlyNumbersFrom1024To49151() throws Exception {
		assertTrue(PortNumberUtil.isValidPort("1024"));
		assertTrue(PortNumberUtil.isValidPort("49151"));
		assertFalse(PortNumberUtil.isValidPort("1023"));
		assertFalse(PortNumberUtil.isValidPort("49152"));
		assertFalse(PortNumberUtil.isValidPort("33o7"));
		assertFalse(PortNumberUtil.isValidPort(""));
	}
}
