/*
 * Checks FunctionDescriptor's natural ordering and its parameter lookups, using a helper that
 * builds descriptors holding only an id and a display text.
 */
package com.renvetro.tms.function.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class FunctionDescriptorTest
{
	private static FunctionDescriptor descriptor(String id, String display)
	{
		FunctionDescriptor descriptor = new FunctionDescriptor();
		descriptor.setId(id);
		descriptor.setDisplay(display);
		return descriptor;
	}

	@Test
	public void sortsByDisplayIgnoringCaseThenById()
	{
		// Sorted order is none, c, a, b: a null display comes first, displays compare
		// case-insensitively, and the tie between "Equals" and "equals" is broken by id, so "a"
		// comes before "b".
		FunctionDescriptor b = descriptor("b", "equals");
		FunctionDescriptor a = descriptor("a", "Equals");
		FunctionDescriptor c = descriptor("c", "contains");
		FunctionDescriptor none = descriptor("d", null);
		ArrayList<FunctionDescriptor> list = new ArrayList<FunctionDescriptor>(Arrays.asList(b, a, c, none));
		Collections.sort(list);
		assertEquals(Arrays.asList(none, c, a, b), list);
	}

	@Test
	public void findsParametersByNameIgnoringCase()
	{
		FunctionDescriptor descriptor = descriptor("format", "format");
		FunctionParameterDescriptor value = new FunctionParameterDescriptor();
		value.setName("value");
		value.setMainField(true);
		FunctionParameterDescriptor format = new FunctionParameterDescriptor();
		format.setName("format");
		descriptor.getParameters().add(format);
		descriptor.getParameters().add(value);
		// Lookup by name ignores case and returns the same instance that was added. An unknown
		// name gives null.
		assertSame(value, descriptor.getParameterDescriptorByName("VALUE"));
		assertSame(format, descriptor.getParameterDescriptorByName("Format"));
		assertNull(descriptor.getParameterDescriptorByName("pattern"));
		// The main parameter is the one flagged with setMainField(true), even though it was added
		// second.
		assertSame(value, descriptor.getMainParameterDescriptor());
	}
}
