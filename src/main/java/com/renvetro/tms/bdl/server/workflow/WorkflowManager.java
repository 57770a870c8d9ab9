package com.renvetro.tms.bdl.server.workflow;

import com.citigroup.oasys.security.SessionObject;
import com.citigroup.oasys.util.primitive.OTCLogManager;
import com.citigroup.oasys.util.primitive.logger.ICustomLogger;
import com.renvetro.tms.bdl.server.db.TLDataAccess;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.renvetro.tms.bdl.shared.Workflow;
import com.renvetro.tms.bdl.shared.WorkflowAction;
import com.renvetro.tms.bdl.shared.WorkflowActionTypes;
import com.renvetro.tms.bdl.shared.WorkflowInstance;
import com.renvetro.tms.bdl.shared.WorkflowState;
import com.renvetro.tms.bdl.shared.WorkflowStateTypes;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The workflow of one domain's items: the revisions of its templates (item type TEMPLATE) and of
 * its BDL elements (item type BDL). The states and actions of each item type, with the state each
 * action leads to, come from the table WORKFLOW_CONFIG; each executed action is recorded in
 * WORKFLOW_HISTORY.
 */
public class WorkflowManager
{
	private static ICustomLogger log = OTCLogManager.registerClass(WorkflowManager.class);

	private static final String ITEM_COLUMNS = "SELECT r.REVISION_ID, r.ELEMENT_ID, e.NAME, e.DESCRIPTION, e.TYPE, r.GLOBAL_VERSION, r.VERSION";

	private static final String ITEM_TABLES = " FROM ELEMENT_REVISION r JOIN DOMAIN_ELEMENT e ON e.ELEMENT_ID = r.ELEMENT_ID"
			+ " JOIN TMS_DOMAIN d ON d.DOMAIN_ID = e.DOMAIN_ID";

	private final String domainName;

	public WorkflowManager(String domainName)
	{
		this.domainName = domainName;
	}

	/**
	 * One workflow per item type, each with the states that offer actions.
	 */
	public ArrayList<Workflow> getWorkflow()
	{
		LinkedHashMap<String, Workflow> workflows = new LinkedHashMap<String, Workflow>();
		try
		{
			Connection c = TLDataAccess.getInstance().getConnection();
			try
			{
				ResultSet rs = c.createStatement().executeQuery("SELECT ITEM_TYPE, STATE, ACTION, ACTION_CLASS FROM WORKFLOW_CONFIG"
						+ " ORDER BY ITEM_TYPE, STATE, SORT_ORDER");
				WorkflowState state = null;
				while (rs.next())
				{
					Workflow workflow = workflows.get(rs.getString(1));
					if (workflow == null)
					{
						workflow = new Workflow();
						workflow.setType(FieldTypeEnumeration.valueOf(rs.getString(1)));
						workflows.put(rs.getString(1), workflow);
						state = null;
					}
					if (state == null || !state.getName().name().equals(rs.getString(2)))
					{
						state = new WorkflowState();
						state.setName(WorkflowStateTypes.valueOf(rs.getString(2)));
						workflow.getWorkflowState().add(state);
					}
					WorkflowAction action = new WorkflowAction();
					action.setName(WorkflowActionTypes.valueOf(rs.getString(3)));
					action.setActionClass(rs.getString(4));
					state.getWorkflowAction().add(action);
				}
			}
			finally
			{
				c.close();
			}
		}
		catch (SQLException e)
		{
			throw new IllegalStateException("Cannot read the workflow configuration", e);
		}
		return new ArrayList<Workflow>(workflows.values());
	}

	/**
	 * The domain's items: the latest revision of each template and BDL element, newest first,
	 * only those in the state named by filterName unless it is null.
	 */
	public WorkflowInstance[] getWorkflowItems(String filterName)
	{
		String sql = ITEM_COLUMNS + ", r.STATE, r.MAKER, r.MAKER_TS, r.CHECKER, r.CHECKER_TS, r.COMMENTS" + ITEM_TABLES
				+ " WHERE d.DOMAIN_NAME = ? AND r.REVISION_ID = (SELECT MAX(x.REVISION_ID) FROM ELEMENT_REVISION x WHERE x.ELEMENT_ID = r.ELEMENT_ID)"
				+ (filterName == null ? "" : " AND r.STATE = ?") + " ORDER BY r.MAKER_TS DESC";
		return query(sql, domainName, filterName);
	}

	/**
	 * The history of the item the revision belongs to: each step of each of its revisions, oldest
	 * first. The maker fields hold the user and time of the step.
	 */
	public WorkflowInstance[] getWorkflowItemsDetails(String domainName, int domainElementRevisionID)
	{
		String sql = ITEM_COLUMNS + ", h.STATE, h.USER_ID, h.ACTION_TS, NULL, NULL, h.COMMENTS" + ITEM_TABLES
				+ " JOIN WORKFLOW_HISTORY h ON h.REVISION_ID = r.REVISION_ID"
				+ " WHERE d.DOMAIN_NAME = ? AND r.ELEMENT_ID = (SELECT x.ELEMENT_ID FROM ELEMENT_REVISION x WHERE x.REVISION_ID = ?)"
				+ " ORDER BY h.ACTION_TS, h.HISTORY_ID";
		return query(sql, domainName, domainElementRevisionID);
	}

	private WorkflowInstance[] query(String sql, String domainName, Object parameter)
	{
		ArrayList<WorkflowInstance> items = new ArrayList<WorkflowInstance>();
		try
		{
			Connection c = TLDataAccess.getInstance().getConnection();
			try
			{
				PreparedStatement ps = c.prepareStatement(sql);
				ps.setString(1, domainName);
				if (parameter != null)
				{
					ps.setObject(2, parameter);
				}
				ResultSet rs = ps.executeQuery();
				while (rs.next())
				{
					WorkflowInstance wi = new WorkflowInstance();
					wi.setDomainElementRevisionID(rs.getInt(1));
					wi.setDomainElementID(rs.getInt(2));
					wi.setName(rs.getString(3));
					wi.setDescription(rs.getString(4));
					wi.setType(itemType(rs.getString(5)));
					wi.setGlobalVersion(rs.getString(6));
					wi.setVersion(rs.getString(7));
					wi.setState(WorkflowStateTypes.valueOf(rs.getString(8)));
					wi.setMaker(rs.getString(9));
					wi.setMakerTS(rs.getTimestamp(10));
					wi.setChecker(rs.getString(11));
					wi.setCheckerTS(rs.getTimestamp(12));
					wi.setComments(rs.getString(13));
					items.add(wi);
				}
			}
			finally
			{
				c.close();
			}
		}
		catch (SQLException e)
		{
			throw new IllegalStateException("Cannot read the workflow items of " + domainName, e);
		}
		return items.toArray(new WorkflowInstance[items.size()]);
	}

	private static FieldTypeEnumeration itemType(String elementType)
	{
		return FieldTypeEnumeration.TEMPLATE.name().equals(elementType) ? FieldTypeEnumeration.TEMPLATE : FieldTypeEnumeration.BDL;
	}

	/**
	 * Executes the action with that action class on the revision, when the configuration offers it
	 * for the item's type in the revision's current state: the revision moves to the action's
	 * target state (an approval or rejection also records the user as checker; an approval makes
	 * the revision version 0 of the item's next global version) and the step is
	 * recorded in the history with the user, the time and the revision's comments. Otherwise
	 * nothing changes.
	 */
	public void executeAction(String domainName, String actionClass, int domainElementRevisionID, SessionObject user)
	{
		try
		{
			Connection c = TLDataAccess.getInstance().getConnection();
			try
			{
				PreparedStatement ps = c.prepareStatement("SELECT r.STATE, e.TYPE, r.COMMENTS" + ITEM_TABLES
						+ " WHERE d.DOMAIN_NAME = ? AND r.REVISION_ID = ?");
				ps.setString(1, domainName);
				ps.setInt(2, domainElementRevisionID);
				ResultSet rs = ps.executeQuery();
				String state = null;
				String comments = null;
				String action = null;
				String target = null;
				if (rs.next())
				{
					state = rs.getString(1);
					comments = rs.getString(3);
					ps = c.prepareStatement("SELECT ACTION, TARGET_STATE FROM WORKFLOW_CONFIG WHERE ITEM_TYPE = ? AND STATE = ? AND ACTION_CLASS = ?");
					ps.setString(1, itemType(rs.getString(2)).name());
					ps.setString(2, state);
					ps.setString(3, actionClass);
					rs = ps.executeQuery();
					if (rs.next())
					{
						action = rs.getString(1);
						target = rs.getString(2);
					}
				}
				if (target == null)
				{
					log.info("Action " + actionClass + " is not offered for revision " + domainElementRevisionID + " of " + domainName);
					return;
				}
				Timestamp now = new Timestamp(System.currentTimeMillis());
				boolean checked = WorkflowActionTypes.APPROVE.name().equals(action) || WorkflowActionTypes.REJECT.name().equals(action);
				c.setAutoCommit(false);
				boolean approved = WorkflowActionTypes.APPROVE.name().equals(action);
				ps = c.prepareStatement("UPDATE ELEMENT_REVISION SET STATE = ?" + (checked ? ", CHECKER = ?, CHECKER_TS = ?" : "")
						+ (approved ? ", GLOBAL_VERSION = (SELECT MAX(x.GLOBAL_VERSION) + 1 FROM ELEMENT_REVISION x"
								+ " WHERE x.ELEMENT_ID = ELEMENT_REVISION.ELEMENT_ID), VERSION = 0" : "")
						+ " WHERE REVISION_ID = ? AND STATE = ?");
				int i = 1;
				ps.setString(i++, target);
				if (checked)
				{
					ps.setString(i++, user.getSOEID());
					ps.setTimestamp(i++, now);
				}
				ps.setInt(i++, domainElementRevisionID);
				ps.setString(i++, state);
				if (ps.executeUpdate() == 1)
				{
					ps = c.prepareStatement("INSERT INTO WORKFLOW_HISTORY (REVISION_ID, ACTION, STATE, USER_ID, ACTION_TS, COMMENTS) VALUES (?, ?, ?, ?, ?, ?)");
					ps.setInt(1, domainElementRevisionID);
					ps.setString(2, action);
					ps.setString(3, target);
					ps.setString(4, user.getSOEID());
					ps.setTimestamp(5, now);
					ps.setString(6, comments);
					ps.executeUpdate();
				}
				c.commit();
			}
			finally
			{
				c.close();
			}
		}
		catch (SQLException e)
		{
			throw new IllegalStateException("Cannot execute " + actionClass + " on revision " + domainElementRevisionID, e);
		}
	}
}
