package com.tms.ui.forloop.client;

import com.renvetro.oasys.client.widget.ButtonWidget;
import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.renvetro.tms.bdl.shared.ForLoopBean;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.gen2.table.override.client.FlexTable;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.Widget;
import com.tms.ui.resources.client.TMSLayout;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;
import com.tms.ui.resources.client.widget.ButtonBarWidget;
import com.tms.ui.resources.client.widget.CustomTree;
import com.tms.ui.resources.client.widget.CustomTreeItem;

import java.util.ArrayList;

/**
 * Representation of TMS FOR_LOOP UI.
 */
public class ForLoopBuilder extends TMSLayout {

	/**
	 * DOM attribute names that carry a row index, element ID or relative path from the rendered
	 * widgets to the shared click handlers.
	 */
	private static final String ATTRIBUTE_INDEX = "ATTRIBUTE_INDEX";
	private static final String ATTRIBUTE_DOMAIN_ELEMENT_ID = "ATTRIBUTE_DE_ID";
	private static final String ATTRIBUTE_DOMAIN_ELEMENT_RELATIVE_XPATH = "ATTRIBUTE_DE_RELATIVE_XPATH";

	private ClickHandler addClickHandler = null;
	private ClickHandler addAllClickHandler = null;

	private ClickHandler deleteClickHandler = null;

	private ClickHandler deleteAllClickHandler = null;

	private ClickHandler upClickHandler = null;

	private ClickHandler downClickHandler = null;

	/*
	 * The domain browser tree.
	 */
	private CustomTree<DomainElement> tree = null;

	/** The ok button on the Dialog. */
	private ButtonWidget okButton = null;

	/** The cancel button on the Dialog. */
	private ButtonWidget cancelButton = null;

	private Command okBtnCmd = null;
	private Command cancelBtnCmd = null;

	private FlexTable fieldsPanel = null;
	private FlexTable selectedFieldsPanel = null;

	/**
	 * Ordered element IDs of the chosen fields; position i is always row i of the selected fields
	 * table, and the same ID may appear more than once.
	 */
	private ArrayList<Integer> selectedFields = new ArrayList<Integer>();
	/**
	 * Element IDs listed in the fields panel, in the same order as its rows.
	 */
	private ArrayList<Integer> fields = new ArrayList<Integer>();
	private DomainElement rootElement = null;

	/**
	 * Row of the highlighted selected field, or -1 when none is highlighted.
	 */
	private int selectedFieldIndex = -1;

	/**
	 * Creates a new instance of {@link ForLoopBuilder}.
	 */
	public ForLoopBuilder() {
		super(false, true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tms.ui.resources.client.TMSLayout#getBody()
	 */
	@Override
	public Widget getBody() {
		FlexTable ft = new FlexTable();

		ft.setSize("100%", "100%"); //$NON-NLS-1$ //$NON-NLS-2$

		// Add the tree in column 0, spanning both rows.
		ft.setWidget(0, 0, getTreePanel());

		// Add fields scroll panel in row 0 column 1.
		ft.setWidget(0, 1, getFieldsScrollPanel());

		// Add selected fields scroll panel in row 1 column 0.
		ft.setWidget(1, 0, getSelectedFieldsScrollPanel());
		ft.setStylePrimaryName("oweb-LTGList"); //$NON-NLS-1$

		ft.getCellFormatter().setHeight(0, 0, "100%");
		ft.getCellFormatter().setHeight(0, 1, "50%");
		ft.getCellFormatter().setHeight(1, 0, "50%");

		ft.getCellFormatter().setWidth(0, 0, "40%");
		ft.getCellFormatter().setWidth(0, 1, "60%");
		ft.getCellFormatter().setWidth(1, 0, "60%");

		// With cell (0,0) spanning two rows, cell (1,0) renders in the right column beneath the
		// fields panel, not under the tree.
		ft.getFlexCellFormatter().setRowSpan(0, 0, 2);

		return ft;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tms.ui.resources.client.TMSLayout#getTitle()
	 */
	@Override
	public String getTitle() {

		return TMSResourceCache.getMessageBundle().forloopBuilderTitle();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tms.ui.resources.client.TMSLayout#populateCommandBar(com.tms.ui.resources
	 * .client.widget.ButtonBarWidget)
	 */
	@Override
	public Widget populateCommandBar(ButtonBarWidget commandBarPanel) {

		// Create the Ok button
		okButton = new ButtonWidget(TMSResourceCache.getMessageBundle().okButtonLabel());
		okButton.registerEventHandler(Event.ONCLICK, new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				onOkBtn();
			}
		});

		// Create the cancel button
		cancelButton = new ButtonWidget(TMSResourceCache.getMessageBundle().cancelButtonLabel());
		cancelButton.registerEventHandler(Event.ONCLICK, new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				onCancelBtn();
			}
		});

		// add the cancel button.
		commandBarPanel.add(cancelButton);

		// add the ok button.
		commandBarPanel.add(okButton);

		return commandBarPanel;

	}

	/**
	 * Gets the widget for FOR_LOOP tree.
	 * 
	 * @return The widget that displays the FOR_LOOP tree.
	 */
	private Widget getTreePanel() {
		ScrollPanel scrollPanel = new ScrollPanel(getForLoopTree());

		scrollPanel.setSize("100%", "100%"); //$NON-NLS-1$ //$NON-NLS-2$

		return scrollPanel;
	}

	/**
	 * Gets the widget for field selection.
	 * 
	 * @return The widget that displays the field selection panel.
	 */
	private Widget getFieldsScrollPanel() {
		ScrollPanel scrollPanel = new ScrollPanel(getFieldsTable());

		scrollPanel.setSize("100%", "100%"); //$NON-NLS-1$ //$NON-NLS-2$
		scrollPanel.setStyleName("scrollpanelStyle"); //$NON-NLS-1$

		Image addAllImage = new Image(TMSResourceCache.getImagesBundle().add_all());
		addAllImage.addClickHandler(getAddAllClickHandler());
		addAllImage.getElement().setAttribute(ATTRIBUTE_INDEX, String.valueOf(0));
		addAllImage.setTitle(TMSResourceCache.getMessageBundle().addAll());

		// Setup button bar
		ButtonBarWidget buttonBar = new ButtonBarWidget();
		buttonBar.showTopBorder();
		buttonBar.showLeftBorder();
		buttonBar.showRightBorder();
		buttonBar.setStatusMessage(TMSResourceCache.getMessageBundle().fieldsTitle());
		buttonBar.add(addAllImage);

		FlexTable panel = new FlexTable();

		panel.setSize("100%", "100%"); //$NON-NLS-1$ //$NON-NLS-2$
		panel.setCellPadding(0);
		panel.setCellSpacing(0);

		panel.setWidget(0, 0, buttonBar);
		panel.setWidget(1, 0, scrollPanel);

		panel.getCellFormatter().setHeight(0, 0, "1%"); //$NON-NLS-1$
		panel.getCellFormatter().setHeight(1, 0, "99%"); //$NON-NLS-1$
		panel.getCellFormatter().setStyleName(0, 0, "oweb-LTGListBoxContainer"); //$NON-NLS-1$
		panel.getCellFormatter().setStyleName(1, 0, "oweb-LTGListBoxContainer"); //$NON-NLS-1$

		return panel;
	}

	/**
	 * Gets the widget for selected fields selection.
	 * 
	 * @return The widget that displays the selected field selection panel.
	 */
	private Widget getSelectedFieldsScrollPanel() {

		Image upImage = new Image(TMSResourceCache.getImagesBundle().up());
		upImage.addClickHandler(getUpClickHandler());
		upImage.setTitle(TMSResourceCache.getMessageBundle().moveUp());
		
		Image downImage = new Image(TMSResourceCache.getImagesBundle().down());
		downImage.addClickHandler(getDownClickHandler());
		downImage.setTitle(TMSResourceCache.getMessageBundle().moveDown());

		Image removeAllImage = new Image(TMSResourceCache.getImagesBundle().remove_all());
		removeAllImage.addClickHandler(getRemoveAllClickHandler());
		removeAllImage.setTitle(TMSResourceCache.getMessageBundle().removeAll());

		ScrollPanel scrollPanel = new ScrollPanel(getSelectedFieldsTable());

		scrollPanel.setSize("100%", "100%"); //$NON-NLS-1$ //$NON-NLS-2$
		scrollPanel.setStyleName("scrollpanelStyle"); //$NON-NLS-1$

		// Setup button bar
		ButtonBarWidget buttonBar = new ButtonBarWidget();
		buttonBar.showTopBorder();
		buttonBar.showLeftBorder();
		buttonBar.showRightBorder();
		buttonBar.setStatusMessage(TMSResourceCache.getMessageBundle().selectedFieldsTitle());
		buttonBar.add(upImage);
		buttonBar.add(downImage);
		buttonBar.add(removeAllImage);

		FlexTable panel = new FlexTable();

		panel.setSize("100%", "100%"); //$NON-NLS-1$ //$NON-NLS-2$
		panel.setCellPadding(0);
		panel.setCellSpacing(0);

		panel.setWidget(0, 0, buttonBar);
		panel.setWidget(1, 0, scrollPanel);

		panel.getCellFormatter().setHeight(0, 0, "1%"); //$NON-NLS-1$
		panel.getCellFormatter().setHeight(1, 0, "99%"); //$NON-NLS-1$
		panel.getCellFormatter().setStyleName(0, 0, "oweb-LTGListBoxContainer"); //$NON-NLS-1$
		panel.getCellFormatter().setStyleName(1, 0, "oweb-LTGListBoxContainer"); //$NON-NLS-1$

		return panel;
	}

	/**
	 * Gets the field selection panel.
	 * 
	 * @return The panel that displays the fields available for selection.
	 */
	private FlexTable getFieldsTable() {
		if (this.fieldsPanel == null) {
			fieldsPanel = new FlexTable();

			fieldsPanel.setSize("100%", "100%"); //$NON-NLS-1$ //$NON-NLS-2$
			fieldsPanel.setStylePrimaryName("IteamContainer"); //$NON-NLS-1$
			fieldsPanel.setCellPadding(0);
			fieldsPanel.setCellSpacing(0);

		}

		return fieldsPanel;
	}

	/**
	 * Gets the selected field selection panel.
	 * 
	 * @return The panel that displays the selected fields.
	 */
	private FlexTable getSelectedFieldsTable() {
		if (this.selectedFieldsPanel == null) {
			// Row clicks are handled here because rows are plain table rows; the row's
			// ATTRIBUTE_INDEX, set in addField, gives the position in selectedFields.
			selectedFieldsPanel = new FlexTable() {
				@Override
				public void onBrowserEvent(Event event) {
					// Create a fake Mouse Click listener - I don't want to cause any weird-ness
					// for the table.
					if (event.getTypeInt() == Event.ONCLICK) {
						Element element = selectedFieldsPanel.getEventTargetRow(event);

						// A click on a delete image arrives after its handler rebuilt the rows, from a
						// row that is no longer in the table.
						if (element != null) {
							onSelectedFieldIndexChange(Integer.parseInt(element.getAttribute(ATTRIBUTE_INDEX)));
						}
					}

					// Pass the event on so the table's own event handling still runs.
					super.onBrowserEvent(event);
				}
			};

			selectedFieldsPanel.setSize("100%", "100%"); //$NON-NLS-1$ //$NON-NLS-2$
			selectedFieldsPanel.setStylePrimaryName("IteamContainer"); //$NON-NLS-1$
			// Without sinking ONCLICK, onBrowserEvent would never see the row clicks handled
			// above.
			selectedFieldsPanel.sinkEvents(Event.ONCLICK);
			selectedFieldsPanel.setCellPadding(0);
			selectedFieldsPanel.setCellSpacing(0);
		}

		return selectedFieldsPanel;
	}

	/**
	 * Gets the FOR_LOOP domain browser.
	 * 
	 * @return The FOR_LOOP domain browser tree.
	 */
	private CustomTree<DomainElement> getForLoopTree() {
		if (tree == null) {
			tree = new CustomTree<DomainElement>();
			tree.setSize("100%", "100%"); //$NON-NLS-1$ //$NON-NLS-2$

			tree.addSelectionHandler(new SelectionHandler<TreeItem>() {
				@Override
				public void onSelection(SelectionEvent<TreeItem> event) {
					TreeItem item = event.getSelectedItem();

					if ((item != null) && (item.getUserObject() instanceof DomainElement)) {
						populateSelectionPanel((DomainElement) item.getUserObject());
					}
				}
			});

			// Only branches that lead to a repetitive element are added to this root, and the
			// whole tree starts expanded.
			CustomTreeItem<DomainElement> root =
					new CustomTreeItem<DomainElement>(TMSDomainCache.getDomainDefinition().getRoot(),
							TMSDomainCache.getDomainDefinition().getRoot().getName());

			loadTree(root, TMSDomainCache.getDomainDefinition(), TMSDomainCache.getDomainDefinition().getRoot());

			tree.addItem(root);

			root.expandAll();
		}

		return tree;
	}

	/**
	 * Populates the selection panel with items under the selected element.
	 * 
	 * @param de The selected domain element.
	 */
	private void populateSelectionPanel(DomainElement de) {

		// Reselecting the current root keeps the present selection and ordering instead of
		// resetting them.
		if ((de != null) && (rootElement != null) && (de.getElementID() == rootElement.getElementID())) {
			// the already selected element.
			return;
		}

		FlexTable selectionTable = getFieldsTable();

		// clear off all fields.
		while (selectionTable.getRowCount() > 0) {
			// Rows are removed from the end so the remaining row numbers do not shift during the
			// loop.
			selectionTable.removeRow(selectionTable.getRowCount() - 1);
		}
		fields.clear();
		// rootElement must be set before any selected field is rendered, because addField strips
		// the root's path from each field's path.
		rootElement = de;
		selectedFieldIndex = -1;
		selectedFields.clear();
		selectedFieldsPanel.clear();
		renderSelectedFields();

		// A non-repetitive element still becomes rootElement but lists no fields; OK then shows
		// the repetitive-field alert.
		if ((de != null) && de.isRepetitive()) {
			loadDomainElementChildren(de, ""); //$NON-NLS-1$
		}
	}

	/**
	 * Loads the field selection panel with the children of the selected domain element.
	 * 
	 * @param de The selected domain element.
	 * @param prefix The relative path prepended to each child name.
	 */
	private void loadDomainElementChildren(DomainElement de, String prefix) {
		FlexTable selectionTable = getFieldsTable();

		DomainDefinition domainDefinition = TMSDomainCache.getDomainDefinition();

		// Start after the existing rows so recursive calls for nested elements append below what
		// the caller already listed.
		int index = selectionTable.getRowCount();

		ArrayList<DomainElement> children = domainDefinition.getChildren(de);

		if (children != null) {
			for (DomainElement child : children) {
				// repetitive children are skipped.
				if (!child.isRepetitive()) {
					// Leaf children become rows; children with their own elements are flattened
					// into this list with a path prefix, e.g. child "addr" with leaf "city" is
					// listed as "addr/city".
					if ((child.getDomainElements() == null) || child.getDomainElements().isEmpty()) {
						// do not list the explicit CONTEXT elements.
						if (child.getType() != FieldTypeEnumeration.CONTEXT) {

							Image image = new Image(TMSResourceCache.getImagesBundle().add());
							image.getElement().setAttribute(ATTRIBUTE_DOMAIN_ELEMENT_ID,
									String.valueOf(child.getElementID()));
							image.getElement().setAttribute(ATTRIBUTE_DOMAIN_ELEMENT_RELATIVE_XPATH,
								prefix + child.getName());
							image.addClickHandler(getAddClickHandler());

							selectionTable.setWidget(index, 0, image);
							selectionTable.setText(index, 1, prefix + child.getName());

							selectionTable.getCellFormatter().setStyleName(index, 1, "item"); //$NON-NLS-1$
							selectionTable.getCellFormatter().setWidth(index, 0, "1%"); //$NON-NLS-1$
							selectionTable.getCellFormatter().setWidth(index, 1, "99%"); //$NON-NLS-1$

							// Recorded in row order so Add All selects fields in the order shown.
							fields.add(child.getElementID());

							index++;
						}
					} else {
						// list nested elements also.
						loadDomainElementChildren(child, prefix + child.getName() + "/"); //$NON-NLS-1$
					}
				}
			}
		}
	}

	/**
	 * Gets the click handler for field addition.
	 * 
	 * @return The click handler for field addition.
	 */
	private ClickHandler getAddClickHandler() {
		if (addClickHandler == null) {
			addClickHandler = new ClickHandler() {

				@Override
				public void onClick(ClickEvent event) {
					// One handler instance serves every add image, so the element ID is read from
					// the clicked image itself.
					Widget source = (Widget) event.getSource();

					int domainElementId =
							Integer.parseInt(source.getElement().getAttribute(ATTRIBUTE_DOMAIN_ELEMENT_ID));

					// Appending to the list and then adding one row keeps list position and row
					// number equal; the same field can be added again.
					selectedFields.add(domainElementId);

					addField(domainElementId);
				}
			};
		}

		return addClickHandler;
	}

	/**
	 * Gets the click handler for field deletion.
	 * 
	 * @return The click handler for field deletion.
	 */
	private ClickHandler getDeleteClickHandler() {
		if (deleteClickHandler == null) {
			deleteClickHandler = new ClickHandler() {

				@Override
				public void onClick(ClickEvent event) {
					Widget source = (Widget) event.getSource();

					// This index is the row number stamped in addField, which equals the position
					// in selectedFields because rows are always rebuilt from the list.
					int index = Integer.valueOf(source.getElement().getAttribute(ATTRIBUTE_INDEX));

					selectedFields.remove(index);

					// Rebuilding resets every row style, so the highlight is reapplied below even
					// when the index does not change.
					renderSelectedFields();

					// Keep the highlight on a sensible row. With three fields and row 2
					// highlighted, deleting row 2 leaves size 2 and moves it to row 1; deleting
					// row 0 also moves it to row 1.
					if (selectedFieldIndex == index) {
						if (index == selectedFields.size()) {
							onSelectedFieldIndexChange(selectedFieldIndex - 1);
						} else {
							onSelectedFieldIndexChange(selectedFieldIndex);
						}
					} else if (selectedFieldIndex > index) {
						onSelectedFieldIndexChange(selectedFieldIndex - 1);
					} else {
						onSelectedFieldIndexChange(selectedFieldIndex);
					}
				}
			};
		}

		return deleteClickHandler;
	}

	/**
	 * Gets the click handler for field promotion.
	 * 
	 * @return The click handler for field promotion.
	 */
	private ClickHandler getUpClickHandler() {
		if (upClickHandler == null) {
			upClickHandler = new ClickHandler() {

				@Override
				public void onClick(ClickEvent event) {
					// Only a highlighted row below the top can move up; the two IDs are swapped
					// and the highlight follows the moved field.
					if (selectedFieldIndex > 0) {
						int previousValue = selectedFields.get(selectedFieldIndex - 1);

						selectedFields.set(selectedFieldIndex - 1, selectedFields.get(selectedFieldIndex));

						selectedFields.set(selectedFieldIndex, previousValue);

						renderSelectedFields();

						onSelectedFieldIndexChange(selectedFieldIndex - 1);

					}

				}
			};
		}

		return upClickHandler;
	}

	/**
	 * Gets the click handler for field demotion.
	 * 
	 * @return The click handler for field demotion.
	 */
	private ClickHandler getDownClickHandler() {
		if (downClickHandler == null) {
			downClickHandler = new ClickHandler() {

				@Override
				public void onClick(ClickEvent event) {
					if ((selectedFieldIndex >= 0) && (selectedFieldIndex < selectedFields.size() - 1)) {
						int nextValue = selectedFields.get(selectedFieldIndex + 1);

						selectedFields.set(selectedFieldIndex + 1, selectedFields.get(selectedFieldIndex));

						selectedFields.set(selectedFieldIndex, nextValue);

						renderSelectedFields();

						onSelectedFieldIndexChange(selectedFieldIndex + 1);

					}
				}
			};
		}

		return downClickHandler;
	}

	/**
	 * Gets the click handler for adding all fields.
	 * 
	 * @return The click handler for adding all fields.
	 */
	private ClickHandler getAddAllClickHandler() {
		if (addAllClickHandler == null) {
			addAllClickHandler = new ClickHandler() {

				@Override
				public void onClick(ClickEvent event) {
					// Replaces the current selection, including its order and any repeats, with
					// every listed field in listing order.
					selectedFields.clear();

					selectedFields.addAll(fields);

					selectedFieldIndex = -1;
					renderSelectedFields();
				}
			};
		}

		return addAllClickHandler;
	}

	/**
	 * Gets the click handler for removing all selected fields.
	 * 
	 * @return The click handler for removing all selected fields.
	 */
	private ClickHandler getRemoveAllClickHandler() {
		if (deleteAllClickHandler == null) {
			deleteAllClickHandler = new ClickHandler() {

				@Override
				public void onClick(ClickEvent event) {
					selectedFields.clear();
					selectedFieldIndex = -1;
					renderSelectedFields();
				}
			};
		}

		return deleteAllClickHandler;
	}

	/**
	 * Rebuilds the whole table from selectedFields so each row's stored index matches its list
	 * position again.
	 */
	private void renderSelectedFields() {
		FlexTable selectionFieldsTable = getSelectedFieldsTable();
		// clear off all fields.
		while (selectionFieldsTable.getRowCount() > 0) {
			selectionFieldsTable.removeRow(selectionFieldsTable.getRowCount() - 1);
		}

		for (int selectedDomainElementId : selectedFields) {
			addField(selectedDomainElementId);
		}
	}

	/**
	 * Adds the selected field.
	 * 
	 * @param domainElementId The domain element ID.
	 */
	private void addField(int domainElementId) {
		FlexTable selectedFieldsTable = getSelectedFieldsTable();

		int index = selectedFieldsTable.getRowCount();

		Image image = new Image(TMSResourceCache.getImagesBundle().delete());
		image.addClickHandler(getDeleteClickHandler());
		// The stored index equals the row number, which is also the field's position in
		// selectedFields.
		image.getElement().setAttribute(ATTRIBUTE_INDEX, String.valueOf(index));
		image.addStyleName("ComboImage"); //$NON-NLS-1$

		selectedFieldsTable.setWidget(index, 0, image);

		// Shows the path relative to the root, e.g. root "/a/b" and field "/a/b/c/d" give "c/d".
		selectedFieldsTable.setText(index, 1, TMSDomainCache.getDomainDefinition().getDomainElementById(
			domainElementId).getXpath().replace(rootElement.getXpath() + "/", ""));

		selectedFieldsTable.getRowFormatter().getElement(index).setAttribute(ATTRIBUTE_INDEX, String.valueOf(index));

		selectedFieldsTable.getCellFormatter().setStyleName(index, 1, "item"); //$NON-NLS-1$
		selectedFieldsTable.getCellFormatter().setWidth(index, 0, "1%"); //$NON-NLS-1$
		selectedFieldsTable.getCellFormatter().setWidth(index, 1, "99%"); //$NON-NLS-1$
	}

	/**
	 * Handles the change in selected field index.
	 * 
	 * @param newIndex The new selected field index
	 */
	private void onSelectedFieldIndexChange(int newIndex) {
		FlexTable selectedFieldsTable = getSelectedFieldsTable();

		// The old index may be past the end after a deletion, so it is only restyled while still
		// inside the list.
		if ((selectedFieldIndex != -1) && (selectedFieldIndex < selectedFields.size())) {
			selectedFieldsTable.getCellFormatter().setStyleName(selectedFieldIndex, 0, "item");
			selectedFieldsTable.getCellFormatter().setStyleName(selectedFieldIndex, 1, "item");
		}

		// An out-of-range value such as -1 clears the highlight but is still stored as the current
		// index.
		if ((newIndex >= 0) && (newIndex < selectedFields.size())) {
			selectedFieldsTable.getCellFormatter().setStyleName(newIndex, 0, "selected-item");
			selectedFieldsTable.getCellFormatter().setStyleName(newIndex, 1, "selected-item");
		}

		selectedFieldIndex = newIndex;

	}

	/**
	 * Handles the ok button click.
	 */
	private void onOkBtn() {
		// OK runs the command only for a repetitive root with at least one selected field;
		// otherwise it shows an alert and stops.
		if ((rootElement != null) && rootElement.isRepetitive()) {

			if (selectedFields.isEmpty()) {
				WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), // Title of Message box
						TMSResourceCache.getMessageBundle().noItemSelected(
							TMSResourceCache.getMessageBundle().field()) // Text
						);

				return;
			}

			if (okBtnCmd != null) {
				okBtnCmd.execute();
			}
		} else {
			WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), // Title of Message box
					TMSResourceCache.getMessageBundle().noItemSelected(
						TMSResourceCache.getMessageBundle().repetitiveField()) // Text
					);
		}

	}

	/**
	 * Handles the cancel button click.
	 */
	private void onCancelBtn() {
		if (cancelBtnCmd != null) {
			cancelBtnCmd.execute();
		}
	}

	/**
	 * Sets the OK button command.
	 * 
	 * @param cmd The command.
	 */
	public void setOkBtnCmd(Command cmd) {
		this.okBtnCmd = cmd;
	}

	/**
	 * Sets the Cancel button command.
	 * 
	 * @param cmd The command.
	 */
	public void setCancelBtnCmd(Command cmd) {
		this.cancelBtnCmd = cmd;
	}

	/**
	 * Builds the bean from the current state; with no root selected it returns an empty bean with
	 * no fields.
	 */
	public ForLoopBean getForLoopBean() {
		ForLoopBean bean = new ForLoopBean();

		if (rootElement != null) {
			bean.setRepetitiveElement(rootElement.getElementID());

			// Fields go into the bean in the order shown in the selected fields table.
			for (int selectedDomainElementId : selectedFields) {
				bean.addField(selectedDomainElementId);
			}
		}

		return bean;
	}

	public void setForLoop(ForLoopBean forLoopBean) {
		DomainDefinition domainDefinition = TMSDomainCache.getDomainDefinition();

		DomainElement rootRepetitiveElement = domainDefinition.getDomainElementById(forLoopBean.getRepetitiveElement());
		fields.clear();
		selectedFieldIndex = -1;
		selectedFields.clear();
		selectedFieldsPanel.clear();
		// Cleared so that the root is listed again even when it is the one already selected.
		rootElement = null;

		// The explicit call below fills the fields panel even if selecting does not fire the
		// selection handler; if it does, the second call returns early on the matching element ID.
		tree.select(rootRepetitiveElement);
		populateSelectionPanel(rootRepetitiveElement);

		// Must follow populateSelectionPanel, which clears selectedFields when the root changes.
		selectedFields.addAll(forLoopBean.getFields());
		renderSelectedFields();
	}

	/**
	 * Loads the domain browsing tree.
	 * 
	 * @param root The root tree item.
	 * @param domainDefinition The domain definition.
	 * @param element The root domain element.
	 */
	protected void loadTree(CustomTreeItem<DomainElement> root, DomainDefinition domainDefinition, DomainElement element) {

		// If the element is a leaf node, then return. No further processing.
		if (element.isLeave()) {
			return;
		} else {
			// Get all children of this object.
			ArrayList<DomainElement> children = domainDefinition.getChildren(element);

			// Iterate over all children.
			for (DomainElement childElement : children) {
				// Branches with no repetitive element anywhere below are left out of the tree.
				if (containsRepetitiveElement(domainDefinition, childElement)) {
					CustomTreeItem<DomainElement> child = root.addChild(childElement, childElement.getName());

					// Recursion stops at a repetitive element, so repetitive elements nested
					// inside one are not shown as tree nodes.
					if (!childElement.isRepetitive()) {
						loadTree(child, domainDefinition, childElement);
					}
				}
			}
		}
	}

	/**
	 * Depth-first search that returns true on the first repetitive element found, including the
	 * element itself.
	 */
	private boolean containsRepetitiveElement(DomainDefinition definition, DomainElement domainElement) {
		if (domainElement.isRepetitive()) {
			return true;
		}

		ArrayList<DomainElement> children = definition.getChildren(domainElement);

		if (children != null) {
			for (DomainElement child : children) {
				if (containsRepetitiveElement(definition, child)) {
					return true;
				}
			}
		}

		return false;
	}
}
