/*
 * Checks that TmsHelper.encodeBean produces text that decodeDomainElementFormat or
 * decodeForLoopBean turn back into an equal bean, and that the decoder for one bean kind refuses
 * the other kind's encoding.
 */
package com.renvetro.tms.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.renvetro.tms.bdl.shared.FieldBean;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.renvetro.tms.bdl.shared.ForLoopBean;

import java.util.Arrays;

import org.junit.Test;

public class TmsHelperTest
{
	@Test
	public void fieldRoundTrips() throws Exception
	{
		FieldBean field = new FieldBean();
		field.setDomainElementId(103);
		field.setType(FieldTypeEnumeration.DATE);
		field.setXpath("/Root/Trade/TradeDate");
		// The format mixes single and double quotes, an ampersand and angle brackets, so the
		// encoding must carry characters that are special in quoted or markup text.
		field.setFormat("dd 'de' MMMM \"yyyy\" & <>");
		field.setFormatName("Custom date");

		FieldBean decoded = TmsHelper.decodeDomainElementFormat(TmsHelper.encodeBean(field));

		assertEquals(103, decoded.getDomainElementId());
		assertEquals(FieldTypeEnumeration.DATE, decoded.getType());
		assertEquals(field.getXpath(), decoded.getXpath());
		assertEquals(field.getFormat(), decoded.getFormat());
		assertEquals(field.getFormatName(), decoded.getFormatName());
	}

	@Test
	public void templateReferenceKeepsMissingValues() throws Exception
	{
		FieldBean template = new FieldBean();
		template.setDomainElementId(7);
		template.setType(FieldTypeEnumeration.TEMPLATE);

		// Fields that were never set come back as null, not as empty strings.
		FieldBean decoded = TmsHelper.decodeDomainElementFormat(TmsHelper.encodeBean(template));

		assertEquals(7, decoded.getDomainElementId());
		assertEquals(FieldTypeEnumeration.TEMPLATE, decoded.getType());
		assertNull(decoded.getXpath());
		assertNull(decoded.getFormat());
	}

	@Test
	public void forLoopRoundTripsInOrderWithRepeats() throws Exception
	{
		ForLoopBean forLoop = new ForLoopBean();
		forLoop.setRepetitiveElement(110);
		// The same field id is added twice; decoding must keep both entries, in insertion order.
		forLoop.addField(113);
		forLoop.addField(111);
		forLoop.addField(113);

		ForLoopBean decoded = TmsHelper.decodeForLoopBean(TmsHelper.encodeBean(forLoop));

		assertEquals(110, decoded.getRepetitiveElement());
		assertEquals(Arrays.asList(113, 111, 113), decoded.getFields());
	}

	@Test
	public void decodingRejectsTheOtherKind() throws Exception
	{
		try
		{
			// fail sits inside the try, and its AssertionError is not an IllegalArgumentException,
			// so a decode that succeeds fails the test.
			TmsHelper.decodeForLoopBean(TmsHelper.encodeBean(new FieldBean()));
			fail();
		}
		catch (IllegalArgumentException expected)
		{
		}
	}
}
