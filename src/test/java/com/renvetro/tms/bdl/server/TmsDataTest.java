/*
 * Integration tests for domain loading, domain element updates, workflow queries and workflow
 * actions, run against an H2 file database. The class setup runs before any test method and points
 * the tms.db.url system property at a new file. Some tests change shared data: the RATES rename is
 * undone and reloaded, and the FX default value is put back on the element. The workflow action
 * test moves revision 12 forward and leaves it there.
 */
package com.renvetro.tms.bdl.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.citigroup.oasys.security.SessionObject;
import com.renvetro.tms.bdl.server.db.TLDataAccess;
import com.renvetro.tms.bdl.server.workflow.WorkflowManager;
import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.renvetro.tms.bdl.shared.Workflow;
import com.renvetro.tms.bdl.shared.WorkflowAction;
import com.renvetro.tms.bdl.shared.WorkflowActionTypes;
import com.renvetro.tms.bdl.shared.WorkflowInstance;
import com.renvetro.tms.bdl.shared.WorkflowState;
import com.renvetro.tms.bdl.shared.WorkflowStateTypes;
import com.tms.ui.resources.shared.ServerException;
import com.tms.ui.server.TMSDomainServiceImpl;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The database jobs against a fresh H2 file created from schema.sql and seed.sql.
 */
public class TmsDataTest
{
	@BeforeClass
	public static void useTemporaryDatabase() throws Exception
	{
		// createTempDirectory makes a new directory on each run, so the tmsdb file inside it never
		// carries data from an earlier run.
		System.setProperty("tms.db.url", "jdbc:h2:file:" + Files.createTempDirectory("tmsdb").resolve("tmsdb"));
	}

	@Test
	public void domainTreeLinksChildrenAndBuildsXpaths()
	{
		// Element xpaths are built from the root name down, and a child's parent id equals its
		// parent's element id.
		DomainDefinition fx = DomainMapping.getInstance().getDomainDefinition("FX");
		assertEquals("/Root", fx.getRoot().getXpath());
		DomainElement leg = fx.getDomainElement("/Root/Trade/Legs/Leg");
		assertTrue(leg.isRepetitive());
		DomainElement amount = fx.getDomainElement("/Root/Trade/Legs/Leg/Amount");
		assertEquals(leg.getElementID(), amount.getParentID());
		assertTrue(leg.getDomainElements().contains(amount));
		assertEquals(FieldTypeEnumeration.NUMBER, amount.getType());
		assertEquals("CurrencyList", fx.getDomainElement("/Root/Trade/Currency").getUserDefinedListID());
		HashSet<FieldTypeEnumeration> types = new HashSet<FieldTypeEnumeration>();
		// Collecting types over the whole FX tree and comparing sets means that a type added to
		// the seed data, or one missing from it, fails the test.
		collectTypes(fx.getRoot(), types);
		assertEquals(new HashSet<FieldTypeEnumeration>(Arrays.asList(FieldTypeEnumeration.STRING, FieldTypeEnumeration.NUMBER,
				FieldTypeEnumeration.DATE, FieldTypeEnumeration.BOOLEAN, FieldTypeEnumeration.COLLECTION, FieldTypeEnumeration.CONTEXT)), types);
		// An unknown domain name gives null rather than an exception.
		assertNull(DomainMapping.getInstance().getDomainDefinition("NONE"));
	}

	/**
	 * Depth-first recursion adds each element's type; the set makes repeats harmless.
	 */
	private void collectTypes(DomainElement element, HashSet<FieldTypeEnumeration> types)
	{
		types.add(element.getType());
		for (DomainElement child : element.getDomainElements())
		{
			collectTypes(child, types);
		}
	}

	@Test
	public void updatedElementIsSeenAfterReload() throws Exception
	{
		DomainDefinition rates = DomainMapping.getInstance().getDomainDefinition("RATES");
		DomainElement legs = rates.getDomainElement("/Root/Trade/Legs");
		// Renaming the Legs element changes the xpath of every descendant after reload, so the
		// FloatingIndex element under Legs is now found under Streams and the old Legs path
		// resolves to nothing.
		legs.setName("Streams");
		legs.setMandatory(true);
		TLDataAccess.getInstance().updateDomainElementToDB(legs);
		DomainMapping.getInstance().reloadDomain("RATES");
		rates = DomainMapping.getInstance().getDomainDefinition("RATES");
		// The element is found again by its id, which stays the same across the rename and reload.
		assertTrue(rates.getDomainElementById(legs.getElementID()).isMandatory());
		assertEquals("/Root/Trade/Streams/Leg/FloatingIndex", rates.getDomainElement("/Root/Trade/Streams/Leg/FloatingIndex").getXpath());
		assertNull(rates.getDomainElement("/Root/Trade/Legs"));
		// Restores the seeded name and flag and reloads so later tests see the original RATES
		// tree.
		legs.setName("Legs");
		legs.setMandatory(false);
		TLDataAccess.getInstance().updateDomainElementToDB(legs);
		DomainMapping.getInstance().reloadDomain("RATES");
	}

	@Test
	public void failedElementUpdateReachesTheClient()
	{
		DomainElement city = DomainMapping.getInstance().getDomainDefinition("FX").getDomainElement("/Root/Counterparty/City");
		String defaultValue = city.getDefaultValue();
		// Builds a 256-character default value that the update is expected to reject with a
		// message naming the DEFAULT_VALUE column.
		city.setDefaultValue(new String(new char[256]).replace('\0', 'x'));
		try
		{
			new TMSDomainServiceImpl().updateBLDDomainElement("FX", city);
			// Reached only if the update did not throw, so a failure that never reaches the client
			// fails the test.
			fail();
		}
		catch (ServerException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("DEFAULT_VALUE"));
		}
		finally
		{
			// Puts the original default value back whether or not the call threw.
			city.setDefaultValue(defaultValue);
		}
	}

	@Test
	public void itemsByStateShowTheLatestRevisionOfEachItem()
	{
		WorkflowManager wm = new WorkflowManager("FX");
		// Each item appears once with its latest revision, so the PENDING query returns revisions
		// 3 and 7.
		assertEquals(new HashSet<Integer>(Arrays.asList(3, 7)), revisions(wm.getWorkflowItems(WorkflowStateTypes.PENDING.name())));
		// FXSpotConfirmation has an approved revision 1 and a newer revision 2 in NEW_MODIFY.
		assertEquals(new HashSet<Integer>(Arrays.asList(8)), revisions(wm.getWorkflowItems(WorkflowStateTypes.APPROVED.name())));
		// A null state returns items in every state: revisions 2 through 8, with revision 1 left
		// out because revision 2 supersedes it.
		WorkflowInstance[] all = wm.getWorkflowItems(null);
		assertEquals(new HashSet<Integer>(Arrays.asList(2, 3, 4, 5, 6, 7, 8)), revisions(all));
		for (WorkflowInstance wi : all)
		{
			// Revisions 7 and 8 are BDL items and all others are TEMPLATE items.
			assertEquals(wi.getDomainElementRevisionID() == 7 || wi.getDomainElementRevisionID() == 8 ? FieldTypeEnumeration.BDL
					: FieldTypeEnumeration.TEMPLATE, wi.getType());
		}
	}

	/**
	 * A set makes the comparisons ignore order and repeats in what the query returns.
	 */
	private HashSet<Integer> revisions(WorkflowInstance[] items)
	{
		HashSet<Integer> ids = new HashSet<Integer>();
		for (WorkflowInstance wi : items)
		{
			ids.add(wi.getDomainElementRevisionID());
		}
		return ids;
	}

	@Test
	public void actionsMoveTheItemAsConfiguredAndAreRecorded()
	{
		WorkflowManager wm = new WorkflowManager("RATES");
		SessionObject maker = new SessionObject("s1", "maker", "Mark Maker", null);
		SessionObject checker = new SessionObject("s2", "checker", "Chris Checker", null);
		// Existing history rows are counted first so the later checks only look at the rows this
		// test appends.
		int history = wm.getWorkflowItemsDetails("RATES", 12).length;

		// Approving is not offered in NEW_MODIFY: nothing changes.
		wm.executeAction("RATES", actionClass(wm, WorkflowStateTypes.PENDING, WorkflowActionTypes.APPROVE), 12, checker);
		assertEquals(WorkflowStateTypes.NEW_MODIFY, item(wm, 12).getState());
		assertEquals(history, wm.getWorkflowItemsDetails("RATES", 12).length);

		wm.executeAction("RATES", actionClass(wm, WorkflowStateTypes.NEW_MODIFY, WorkflowActionTypes.SUBMIT), 12, maker);
		assertEquals(WorkflowStateTypes.PENDING, item(wm, 12).getState());
		// Submit then approve takes the item from NEW_MODIFY through PENDING to APPROVED, with the
		// approving user recorded as checker.
		wm.executeAction("RATES", actionClass(wm, WorkflowStateTypes.PENDING, WorkflowActionTypes.APPROVE), 12, checker);
		WorkflowInstance approved = item(wm, 12);
		assertEquals(WorkflowStateTypes.APPROVED, approved.getState());
		assertEquals("checker", approved.getChecker());

		WorkflowInstance[] steps = wm.getWorkflowItemsDetails("RATES", 12);
		// Each successful action appends one history row, so two actions give history + 2 rows at
		// indexes history and history + 1.
		assertEquals(history + 2, steps.length);
		assertEquals(WorkflowStateTypes.PENDING, steps[history].getState());
		assertEquals("maker", steps[history].getMaker());
		assertEquals(WorkflowStateTypes.APPROVED, steps[history + 1].getState());
		// The maker column of the approval row holds the user who approved.
		assertEquals("checker", steps[history + 1].getMaker());
		assertEquals("New cap/floor template", steps[history + 1].getComments());
	}

	/**
	 * Finds the action class of the given action offered in the given state of the TEMPLATE-type
	 * workflow.
	 */
	private String actionClass(WorkflowManager wm, WorkflowStateTypes state, WorkflowActionTypes action)
	{
		for (Workflow workflow : wm.getWorkflow())
		{
			for (WorkflowState ws : workflow.getWorkflowState())
			{
				for (WorkflowAction wa : ws.getWorkflowAction())
				{
					if (workflow.getType() == FieldTypeEnumeration.TEMPLATE && ws.getName() == state && wa.getName() == action)
					{
						return wa.getActionClass();
					}
				}
			}
		}
		// Failing with a message that names the action and state shows a configuration gap
		// directly instead of surfacing later as a null action class.
		throw new AssertionError("No " + action + " in " + state);
	}

	/**
	 * Searches items in all states for the revision id and fails the test if none matches.
	 */
	private WorkflowInstance item(WorkflowManager wm, int revisionID)
	{
		for (WorkflowInstance wi : wm.getWorkflowItems(null))
		{
			if (wi.getDomainElementRevisionID() == revisionID)
			{
				return wi;
			}
		}
		throw new AssertionError("No item " + revisionID);
	}
}
