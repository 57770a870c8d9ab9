/*
 * Lays out a domain browser: an optional search box, a read-only path box, a tree of non-leaf
 * domain elements beside a grid of the selected node's children, and a reference panel. Choosing a
 * tree node shows its path and lists its children in the grid. Choosing a grid row shows that
 * element's path. The map from element ID to tree item is rebuilt on each refresh and is used to
 * find an element's parent node when selecting from outside. doSearch runs the definition's
 * matcher in the background and refreshes the tree when it finishes, keeping the earlier tree
 * selection if that node still matches.
 */
package com.tms.ui.domainbrowser.client;

import com.renvetro.oasys.client.widget.LabelAndTextWidget;
import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.IncrementalCommand;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;
import com.tms.ui.resources.client.widget.CustomTree;
import com.tms.ui.resources.client.widget.CustomTreeItem;
import com.tms.ui.resources.client.widget.IElementSelectedAction;

import java.util.HashMap;

public class FieldDomainBrowserWidget extends FlexTable
{

	private CustomTree<DomainElement> tree = new CustomTree<DomainElement>();

	private FieldDomainElementChildrenScrollGridWidget list = null;
	
	private TextArea selectedPathLabel = new TextArea();
	
	/**
	 * Element ID to tree item for every node currently in the tree; filled by loadTree and
	 * buildTree.
	 */
	private HashMap<Integer,CustomTreeItem<DomainElement>> map = null;
	
	private LabelAndTextWidget searchInputBox = null;
	
	private ScrollPanel sp = null;
	
	private Image searchingImage = new Image(TMSResourceCache.getImagesBundle().working());
	
	private boolean showDetails = false;
	
	private FieldTypeEnumeration fieldType;
	
	public FieldDomainBrowserWidget(FieldTypeEnumeration fieldType)
	{
		this(fieldType,true);
		this.fieldType = fieldType;
	}
	
	public FieldDomainBrowserWidget(FieldTypeEnumeration fieldType,boolean showSearch)
	{
		this(fieldType,showSearch,false,false);
		
	}
	
	public FieldDomainBrowserWidget(FieldTypeEnumeration fieldType,boolean showSearch,boolean showDetail,final boolean includeParentInList)
	{
		super.setSize("100%", "100%");
		this.fieldType = fieldType;
		this.showDetails = showDetail;
		
		map = new HashMap<Integer, CustomTreeItem<DomainElement>>();
		
		if (showSearch)
		{
			searchInputBox = new LabelAndTextWidget(TMSResourceCache.getMessageBundle().searchLabel(),100,0);
			// Each key release starts a new search with the box's current text.
			searchInputBox.registerEventHandler(Event.ONKEYUP, new KeyUpHandler(){
				public void onKeyUp(KeyUpEvent event) {
					doSearch(searchInputBox.getValue());					
				}				
			});
						
		}
		
		list = new FieldDomainElementChildrenScrollGridWidget(fieldType,showDetail);
		list.addSelectionAction(new IElementSelectedAction<DomainElement>(){
			public void execute(DomainElement element) {
				displaySelectedElement(element);
			}
		});
		
		tree.addSelectionHandler(new SelectionHandler<TreeItem>(){
			public void onSelection(SelectionEvent<TreeItem> selection) {
				DomainElement element = (DomainElement) selection.getSelectedItem().getUserObject();
				displaySelectedElement(element);
				// Rebuilding the grid on each tree selection keeps the list tied to the chosen
				// node.
				list.display(element, includeParentInList);
			}				
		});
		
		sp = new ScrollPanel(tree);
		sp.setSize("100%", "100%");
		list.setSize("100%", "100%");

		list.getTable().setHeight("100%");
		
		selectedPathLabel.setWidth("100%");
		selectedPathLabel.setReadOnly(true);
		selectedPathLabel.setStylePrimaryName("oweb-LTGText");
		selectedPathLabel.setHeight("100%");
		
		searchingImage.setVisible(false);
		
		if (showSearch)
		{
			HorizontalPanel hp = new HorizontalPanel();
			hp.add(searchInputBox);
			hp.add(searchingImage);
			super.setWidget(0, 0, hp);
			super.getCellFormatter().addStyleName(0, 0, "oweb-legendContent-Style");
			super.getCellFormatter().addStyleName(0, 0, "tms-no-top-border");
		}
		

		// Rows shift down by one when the search row is present: with search, row 0 is search, 1
		// path, 2 tree and grid, 3 reference panel.
		super.setWidget((showSearch?1:0), 0, selectedPathLabel);
		
		super.setWidget((showSearch?2:1), 0, sp);
		super.setWidget((showSearch?2:1), 1, list);
		
		super.setWidget((showSearch?3:2), 0, new BDLReferencePanel());
		
		super.getColumnFormatter().setWidth(0, showDetail?"40%":"50%");
		super.getColumnFormatter().setWidth(1, showDetail?"60%":"50%");
		
		super.getCellFormatter().setHeight((showSearch?1:0), 0, "10%");
		super.getCellFormatter().setHeight((showSearch?2:1), 0, "90%");
		super.getCellFormatter().setHeight((showSearch?2:1), 1, "90%");
		
		list.getTable().setHeight("100%");
		
		// Single-cell rows (search, path, reference panel) span both columns so they sit above and
		// below the tree and grid pair.
		if (showSearch)
		{
			((FlexCellFormatter)super.getCellFormatter()).setColSpan(0, 0, 2);
			((FlexCellFormatter)super.getCellFormatter()).setColSpan(1, 0, 2);
			((FlexCellFormatter)super.getCellFormatter()).setColSpan(3, 0, 2);
		}
		else
		{
			((FlexCellFormatter)super.getCellFormatter()).setColSpan(0, 0, 2);
			((FlexCellFormatter)super.getCellFormatter()).setColSpan(2, 0, 2);		
		}
		
		// Fixed table layout makes the percentage column widths apply instead of widths sized to
		// content.
		this.getElement().getStyle().setProperty("table-layout", "fixed");
		
		refresh();
	}
	
	private void displaySelectedElement(DomainElement element)
	{
		if (element==null)
			selectedPathLabel.setValue("");
		else
			selectedPathLabel.setValue(element.getXpath());
	}	
	
	private void loadTree(DomainDefinition df,Tree tree)
	{
		map.clear();
		DomainElement selected = null;
		// The selected tree node is captured before the tree is cleared so it can be reselected if
		// it survives the rebuild.
		if (this.tree.getSelectedItem()!=null)
			selected = (DomainElement) this.tree.getSelectedItem().getUserObject();

		CustomTreeItem<DomainElement> root = new CustomTreeItem<DomainElement>(df.getRoot(), df.getRoot().getName());
		map.put(df.getRoot().getElementID(), root);
		for (DomainElement childElement : df.getChildren(df.getRoot())) 
			if (!childElement.isLeave())
				buildTree(df, childElement, root);
				
		tree.clear();
		tree.addItem(root);
		root.expandAll();
		
		if ((selected!=null) && (map.containsKey(new Integer(selected.getElementID()))))
			tree.setSelectedItem(map.get(new Integer(selected.getElementID())));
		else
			if ((selected!=null) && (!map.containsKey(new Integer(selected.getElementID()))))
			{
				list.removeAllRows();
			}
	}	
	
	private void buildTree(DomainDefinition df,DomainElement de,CustomTreeItem<DomainElement> parent)
	{
		// A non-matching node is skipped together with its whole subtree, even if descendants
		// match.
		if (de.isMatching())
		{		
			CustomTreeItem<DomainElement> child = parent.addChild(de, de.getName());
			map.put(de.getElementID(), child);
		
			for (DomainElement childElement : df.getChildren(de)) {
				if (!childElement.isLeave())
					buildTree(df, childElement, child);
			}
		}
	}

	/**
	 * Clears the grid selection, then the tree selection without firing events, so the refresh
	 * finds no node to restore.
	 */
	public void reset() 
	{
		list.unselect();
		
		TreeItem selected = tree.getSelectedItem();
		if (selected!=null)
			selected.setSelected(false);
		tree.setSelectedItem(null, false);
		refresh();
	}
	
	public void refresh()
	{
		loadTree(TMSDomainCache.getDomainDefinition(), tree);		
	}

	public void addSelectionAction(IElementSelectedAction<DomainElement> selectionAction)
	{
		list.addSelectionAction(selectionAction);
	}

	public void addDoubleClickSelectionAction(IElementSelectedAction<DomainElement> selectionAction)
	{
		list.addDoubleClickSelectionAction(selectionAction);
	}
		
	public void selectDomainElement(DomainElement domainElement) 
	{
		// The tree only holds non-leaf nodes, so the element is located through its parent;
		// selecting that item fires the tree handler that refills the grid, then the row is
		// selected.
		if (map.containsKey(domainElement.getParentID()))
		{
			CustomTreeItem<DomainElement> customTreeItem = map.get(domainElement.getParentID());
			tree.setSelectedItem(customTreeItem);
			list.select(domainElement);
		}
	}	

	public void unselectDomainElement(DomainElement domainElement) 
	{
		if (map.containsKey(domainElement.getParentID()))
		{
			CustomTreeItem<DomainElement> customTreeItem = map.get(domainElement.getParentID());
			customTreeItem.setSelected(false);
			list.unselect(domainElement);
		}
	}	

	public DomainElement getSelectedElement() 
	{
		return list.getSelectedDomainElement();
	}

	@Override
	protected void onLoad()
	{
		super.onLoad();
		
		// The scroll panel gets 40% of the parent's width with details, else 50%; e.g. a 1000 px
		// parent gives "400.0px".
		sp.setWidth(new StringBuilder(""+getParent().getElement().getClientWidth()*(showDetails?0.4:0.5)).append("px").toString());
	}
	
	public void doSearch(final String value)
	{
  	  searchingImage.setVisible(true);
	  // Any running search is asked to stop first, so a new keystroke supersedes the previous
	  // query.
	  TMSDomainCache.getDomainDefinition().stopSearh();

	  // Polled state machine: wait while a search runs, launch match once, then wait until it
	  // ends; returning true reschedules the command.
	  DeferredCommand.addCommand(new IncrementalCommand(){
		  private boolean searchLaunched = false;
	      public boolean execute() 
	      {
	    	if (TMSDomainCache.getDomainDefinition().isSearching())
	    	{	
	  		  return true;
	    	}	
	    	else
	    	{
		    	if (!searchLaunched)
		    	{
		    	  TMSDomainCache.getDomainDefinition().match(value);
		    	  searchLaunched = true;
		    	  return true;
		    	}
		    	else
		    	{
					if (TMSDomainCache.getDomainDefinition().isSearching())
					{
						return true;
					}
					else
					{
						// A stopped search ends the command without refreshing or hiding the
						// working image.
						if (TMSDomainCache.getDomainDefinition().isStopped())
						{
							return false;
						}
						else
						{
						  refresh();
						  searchingImage.setVisible(false);
						  return false;
						}
					}
				}
	    	}
	      }			  
	  });
	  
   }	
}
