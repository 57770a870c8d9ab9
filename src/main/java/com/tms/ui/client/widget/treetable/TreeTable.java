/*
 * Renders a TreeTableItem tree into a FlexTable inside a scroll panel, one row per item in
 * pre-order, with column 0 holding an indented icon and label and columns 1..n holding detail
 * widgets from the renderer. Callers set the root, decorator and renderer, then call render(); a
 * missing decorator or renderer is replaced lazily by the default. Each row's tr element keys
 * userDataMap, which mouse-up, setSelected and unselect use to map rows to user objects and report
 * them through the overridable onRowSelected and onRowUnselected hooks. Folder rows expand and
 * collapse by hiding the following rows whose level attribute is deeper.
 */
package com.tms.ui.client.widget.treetable;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.ScrollPanel;

import java.util.HashMap;

public class TreeTable<T> extends ScrollPanel 
{
	/**
	 * Attribute names set on DOM elements: level and state go on column-0 panels, isheader on the
	 * header row's tr.
	 */
	private static final String ATTRIBUTE_LEVEL = "level";
	private static final String ATTRIBUTE_STATE = "state";
	private static final String ATTRIBUTE_IS_HEADER = "isheader";
	private static final String STATE_EXPANDED = "E";
	private static final String STATE_COLLAPSED = "C";
	private FlexTable table = null;
	private TreeTableItem<T> root = null;
	private ITreeTableDecorator<T> decorator = null;
	private ITreeTableItemRenderer<T> treeTableItemRenderer = null;
	/**
	 * The tr of the currently selected row, or null; it is also the lookup key into userDataMap.
	 */
	private Element selected = null;
	/**
	 * Maps each rendered row's tr element to its item's user object; the header row has no entry.
	 */
	private HashMap<Element, T> userDataMap = new HashMap<Element, T>();
	
	public TreeTable()
	{
		init();
	}
	
	public TreeTable(TreeTableItem<T> root)
	{
		this.root = root;
		init();
	}
	
	private void init()
	{
		/**
		 * Handling row selection
		 */
		table = new FlexTable()
		{
			@Override
			public void onBrowserEvent(Event event)
			{
				// Events that don't land in a cell of this table are ignored.
				Element td = getEventTargetCell(event);
				if (td == null) 
				{
					return;
				}
				
				Element tr = td.getParentElement();

				switch (event.getTypeInt()) 
				{
					case Event.ONMOUSEDOWN:
						// The header row, marked by render(), never reacts to mouse events; for
						// other rows mouse-down does nothing further.
						if ( "true".equals(tr.getAttribute(ATTRIBUTE_IS_HEADER)) == true)
						{
							return;
						}

						break;

					case Event.ONMOUSEOVER:
						if ( "true".equals(tr.getAttribute(ATTRIBUTE_IS_HEADER)) == true)
						{
							return;
						}
						
				        tr.addClassName("MOUSE_OVER");
				        break;
				        
					case Event.ONMOUSEOUT:
						if ( "true".equals(tr.getAttribute(ATTRIBUTE_IS_HEADER)) == true)
						{
							return;
						}

				        tr.removeClassName("MOUSE_OVER");
				        break;

					case Event.ONMOUSEUP: 
						if ( "true".equals(tr.getAttribute(ATTRIBUTE_IS_HEADER)) == true)
						{
							return;
						}

						// Mouse-up toggles selection: any previous row is unselected first, then
						// the clicked row is selected unless it was the one just unselected, so
						// clicking the selected row clears the selection.
						if (selected != null) 
		      			{
		        			T userDataObject = userDataMap.get(selected);
		        			selected.removeClassName("ROW_SELECTED");
		        			onRowUnselected(userDataObject);
		      			}
		      			if (selected != tr) 
		      			{
		          			selected = tr;
		          			selected.addClassName("ROW_SELECTED");

		          			T userDataObject = userDataMap.get(selected);
		      				onRowSelected(userDataObject);
		      			} 
		      			else 
		      			{
		      				selected = null;
		      			}
		
		      			break;
				} // switch
			} // onBrowserEvent
		};
		
		/**
		 * Handling row selection ends...
		 */
		
		table.sinkEvents(Event.ONMOUSEDOWN | Event.ONMOUSEUP | Event.ONMOUSEOVER | Event.ONMOUSEOUT);
		super.add(table);
		table.setSize("100%", "100%");
		table.setCellSpacing(0);
		table.setCellPadding(0);
	}
	
	public void setTreeRoot(TreeTableItem<T> root)
	{
		this.root = root;
	}
	
	public void setTreeTableDecorator(ITreeTableDecorator<T> decorator)
	{
		this.decorator = decorator;
	}
	
	public void setTreeTableItemRenderer(ITreeTableItemRenderer<T> treeTableItemRenderer)
	{
		this.treeTableItemRenderer = treeTableItemRenderer;
	}
	
	/**
	 * Installs the default decorator on first use; a decorator set after render() only affects
	 * icons chosen by later folder clicks.
	 */
	private ITreeTableDecorator<T> getTreeTableDecorator()
	{
		if ( decorator == null )
		{
			this.decorator = new DefaultTreeTableDecorator<T>();
		}
		
		return this.decorator;
	}
	
	/**
	 * Installs the default renderer on first use; set a custom one before render(), since rows are
	 * built only then.
	 */
	private ITreeTableItemRenderer<T> getTreeTableItemRenderer()
	{
		if ( treeTableItemRenderer == null )
		{
			treeTableItemRenderer = new DefaultTreeTableItemRenderer<T>();
		}
		
		return treeTableItemRenderer;
	}
	
	/**
	 * When the renderer has detail columns, row 0 becomes a header: an empty cell, then
	 * getColumnName(1..n), so with 2 columns row 0 holds "", name 1, name 2. Its tr is reached by
	 * climbing from the column-0 widget through its td and is marked so selection ignores it.
	 * Items then follow in pre-order from the next row.
	 */
	public final void render()
	{
		if ( this.getTreeTableItemRenderer().getDetailColumnsCount() > 0)
		{
			table.setWidget(0, 0, new HTML(""));
			for (int i=1; i<=this.getTreeTableItemRenderer().getDetailColumnsCount(); i++)
			{
				table.setText(0, i, this.getTreeTableItemRenderer().getColumnName(i));
			}
			table.getWidget(0, 0).getElement().getParentElement().getParentElement().setAttribute(ATTRIBUTE_IS_HEADER, "true");
		}
		render(root, 0);
	}
	
	/**
	 * Appends one leaf row at the end of the table. The level attribute on the column-0 panel lets
	 * folder toggles find where a subtree ends; indentation is 20px per level plus 4px padding, so
	 * level 2 gets a 40px margin.
	 */
	protected void renderLeave(final TreeTableItem<T> treeTableItem, int indentLevel)
	{
		HorizontalPanel hp = new HorizontalPanel();
		ITreeTableItemRenderer<T> renderer = getTreeTableItemRenderer();
		hp.getElement().setAttribute(ATTRIBUTE_LEVEL, String.valueOf(indentLevel));
		hp.getElement().getStyle().setMarginLeft(indentLevel * 20, Style.Unit.PX);
		hp.getElement().getStyle().setPaddingLeft(4, Style.Unit.PX);
		Image image = new Image(this.getTreeTableDecorator().getLeaveImageResource(treeTableItem));
		hp.add(image);
		hp.add(renderer.render(treeTableItem.getUserDataObject()));
		
		int row = this.table.getRowCount();
		this.table.setWidget(row, 0, hp);
		
		for (int i=1; i<=renderer.getDetailColumnsCount(); i++)
		{
			this.table.setWidget(row, i, renderer.render(treeTableItem.getUserDataObject(), i));
		}
		
		// Keyed by the row's tr element, like a folder row, so leaves can be selected too.
		userDataMap.put(hp.getElement().getParentElement().getParentElement(), treeTableItem.getUserDataObject());
	}
	
	/**
	 * Appends a folder row that starts expanded, showing the decorator's collapse image. Its click
	 * handler relies on every descendant being in the rows directly after it, which the pre-order
	 * recursion in render(TreeTableItem, int) provides.
	 */
	protected void renderFolder(final TreeTableItem<T> treeTableItem, final int indentLevel)
	{
		final HorizontalPanel hp = new HorizontalPanel();
		hp.getElement().setAttribute(ATTRIBUTE_LEVEL, String.valueOf(indentLevel));
		hp.getElement().getStyle().setMarginLeft(indentLevel * 20, Style.Unit.PX);
		hp.getElement().getStyle().setPaddingLeft(4, Style.Unit.PX);
		
		Image image = new Image(this.getTreeTableDecorator().getCollapseFolderImageResource());
		hp.getElement().setAttribute(ATTRIBUTE_STATE, STATE_EXPANDED);
		// Taken before setWidget, so it is this folder's own row; being final, the click handler
		// can keep using it.
		final int row = this.table.getRowCount();
		
		image.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event)
			{
				Image image = (Image) event.getSource();
				boolean setToVisible = false;
				
				// The state attribute, not the image, records whether the folder is open.
				if ( STATE_EXPANDED.equals(hp.getElement().getAttribute(ATTRIBUTE_STATE)) == true )
				{
					image.setResource(getTreeTableDecorator().getExpandFolderImageResource());
					hp.getElement().setAttribute(ATTRIBUTE_STATE, STATE_COLLAPSED);
				}
				else
				{
					image.setResource(getTreeTableDecorator().getCollapseFolderImageResource());
					hp.getElement().setAttribute(ATTRIBUTE_STATE, STATE_EXPANDED);
					setToVisible = true;
				}
				
				// Walks the following rows until one is at this folder's level or shallower, which
				// ends the subtree. Collapsing hides each such row; expanding shows each one but
				// skips the subtree of any child folder left collapsed. Example: folder at row 1,
				// level 0; collapsed folder B at row 2, level 1; its child at row 3, level 2; leaf
				// at row 4, level 1. Expanding shows rows 2 and 4 and leaves row 3 hidden.
				for (int i=row+1; i<table.getRowCount(); i++)
				{
					Element e = table.getWidget(i, 0).getElement();
					int rowLevel = Integer.parseInt(e.getAttribute(ATTRIBUTE_LEVEL));
					if ( rowLevel <= indentLevel )
					// we are out of this folder
					{
						break;
					}
					else
					{
						if ( setToVisible == true )
						{
							table.getRowFormatter().setVisible(i, true);	
							
							// Leaf rows carry no state attribute, so they never match here.
							if ( STATE_COLLAPSED.equals(e.getAttribute(ATTRIBUTE_STATE)) == true )
							// if the element is collapsed, we need to skip all
							// its children.                                                                      
							{
								int chLevel; // child level
								// Advances past every deeper row; when it stops, i is at the first
								// row at rowLevel or shallower (or past the end), and i-- lets the
								// outer loop's increment land on that row.
								do
								{
									i++;
									if ( i >= table.getRowCount() )
									{
										break;
									}
									
									Element chE = table.getWidget(i, 0).getElement();
									chLevel = Integer.parseInt(chE.getAttribute(ATTRIBUTE_LEVEL));
								}
								while ( chLevel > rowLevel );
								i--;
							}
						}
						else
						{
							table.getRowFormatter().setVisible(i, false);
						}
					}
				}
			}
		});
		
		hp.add(image);
		hp.add(getTreeTableItemRenderer().render(treeTableItem.getUserDataObject()));
		
		this.table.setWidget(row, 0, hp);
		
		for (int i=1; i<=getTreeTableItemRenderer().getDetailColumnsCount(); i++)
		{
			this.table.setWidget(row, i, getTreeTableItemRenderer().render(treeTableItem.getUserDataObject(), i));
		}
		
		// Climbs from the panel through its td to the tr, the same element that mouse events and
		// the selection use as the key.
		userDataMap.put(hp.getElement().getParentElement().getParentElement(), treeTableItem.getUserDataObject());
	}
	
	/**
	 * Pre-order recursion: a folder row is written before its children, each one level deeper, so
	 * a subtree's rows are contiguous. A folder item with no children is drawn as a leaf, since
	 * isLeave() is true for an empty list.
	 */
	private void render(TreeTableItem<T> treeTableItem, int indentLevel)
	{
		if ( treeTableItem.isLeave() == true)
		{
			renderLeave(treeTableItem, indentLevel);
		}
		else
		{
			renderFolder(treeTableItem, indentLevel);
			if ( treeTableItem.isLeave() == false )
			{
				for (TreeTableItem<T> childTreeTableItem : treeTableItem.getChildren())
				{
					render(childTreeTableItem, indentLevel+1);
				}
			}
		}
	}
	
	/**
	 * Empty hook for subclasses, called with the row's user object after its tr gains
	 * ROW_SELECTED, from mouse-up and setSelected.
	 */
	public void onRowSelected(T userDataObject)
	{
		
	}
	
	/**
	 * Empty hook called with the row's user object when a row loses ROW_SELECTED, from mouse-up,
	 * setSelected and unselect.
	 */
	public void onRowUnselected(T userDataObject)
	{
		
	}
	
	/**
	 * Column 0 is the tree column; detail columns start at 1.
	 */
	public void setColumnsWidth(int column, String value)
	{
		table.getColumnFormatter().setWidth(column, value);
	}
	
	
	public T getSelected()
	{
		if ( selected != null )
		{
			return userDataMap.get(selected);
		}
		return null;
	}
	
	
	/**
	 * Clears any current selection, firing onRowUnselected, then selects the first row whose
	 * object equals t, so passing the already-selected object fires both hooks. Rows are searched
	 * in HashMap order, so when several rows hold equal objects, which one is picked is not
	 * defined; with no match nothing stays selected.
	 */
	public void setSelected(T t)
	{
		if (selected != null) 
		{
			T userDataObject = userDataMap.get(selected);
			selected.removeClassName("ROW_SELECTED");
			onRowUnselected(userDataObject);
			selected = null;
		}
      			
		for (Element e : userDataMap.keySet())
		{
			T dataObject = userDataMap.get(e);
			if ( dataObject.equals(t) == true )
			{
				selected = e;
				selected.addClassName("ROW_SELECTED");

		        T userDataObject = userDataMap.get(selected);
		      	onRowSelected(userDataObject);
		        break;
			}
		}
	}
	
	/**
	 * Removes ROW_SELECTED from the first row whose object equals t and fires onRowUnselected for
	 * it whether or not it was the current selection; selected is cleared only when it was that
	 * row.
	 */
	public void unselect(T t)
	{
		for (Element e : userDataMap.keySet())
		{
			T dataObject = userDataMap.get(e);
			if ( dataObject.equals(t) == true )
			{
				e.removeClassName("ROW_SELECTED");
				if (e == selected)
				{
					selected = null;
				}

		        T userDataObject = userDataMap.get(e);
		      	onRowUnselected(userDataObject);
		      	
		        break;
			}
		}
	}
}
