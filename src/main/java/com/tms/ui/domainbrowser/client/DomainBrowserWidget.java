/*
 * Shows a domain definition as a tree of non-leaf elements beside a list of the selected node's
 * child elements. A read-only box shows the XPath of the last selected element, and an optional
 * search box sits above. Selecting a tree node fills the list, and selecting in the list updates
 * the path box and runs the actions callers registered. refresh rebuilds the tree from the cached
 * definition, keeping only matching elements, and map ties each element ID to its tree item so
 * that selectDomainElement can find a list element's parent node.
 */
package com.tms.ui.domainbrowser.client;

import com.renvetro.oasys.client.widget.LabelAndTextWidget;
import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.renvetro.tms.bdl.shared.DomainElement;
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

public class DomainBrowserWidget extends FlexTable {

    private CustomTree< DomainElement > tree = new CustomTree< DomainElement >();
    private DomainElementChildrenScrollGridWidget list = null;
    private TextArea selectedPathLabel = new TextArea();
    /**
     * Element ID to tree item for the items built by the last loadTree; it is cleared and refilled
     * on each refresh, so it holds the root plus only those non-leaf elements that passed the
     * match filter.
     */
    private HashMap< Integer, CustomTreeItem< DomainElement > > map = null;
    private LabelAndTextWidget searchInputBox = null;
    private ScrollPanel sp = null;
    private Image searchingImage = new Image( TMSResourceCache.getImagesBundle().working() );
    private boolean showDetails = false;

    public DomainBrowserWidget()
    {
        this( true );
    }

    public DomainBrowserWidget( boolean searchable )
    {
        this( searchable, false, false );
    }

    /**
     * Lays out the table in rows: with a search box, row 0 holds the search box and spinner, row 1
     * the path box, row 2 the tree and list side by side, and row 3 the type legend. Without a
     * search box every row moves up by one. Every row except the tree-and-list row spans both
     * columns.
     */
    public DomainBrowserWidget( boolean searchable, boolean showDetail, boolean includeParentInList )
    {
        super.setSize("100%", "100%");
        this.showDetails = showDetail;
        map = new HashMap<Integer, CustomTreeItem< DomainElement> >();
        if( searchable )
        {
            searchInputBox = new LabelAndTextWidget(TMSResourceCache.getMessageBundle().searchLabel(), 100, 0 );
            // Every key release starts a new search with the box's current text.
            searchInputBox.registerEventHandler( Event.ONKEYUP, new KeyUpHandler() {
                @Override
                public void onKeyUp(KeyUpEvent event) {
                    doSearch( searchInputBox.getValue() );
                }
            });		
        }
        list = new DomainElementChildrenScrollGridWidget( showDetail );
        list.addSelectionAction( new IElementSelectedAction<DomainElement>()
        {
            public void execute( DomainElement element )
            {
                displaySelectedElement( element );
            }
        });

        tree.addSelectionHandler( new SelectionHandler< TreeItem >()
        {
            public void onSelection(SelectionEvent<TreeItem> selection)
            {
                // The tree node's element shows in the path box and its children fill the list,
                // with the node itself included when includeParentInList was true.
                DomainElement element = (DomainElement) selection.getSelectedItem().getUserObject();
                displaySelectedElement( element );
                list.display( element, includeParentInList );
            }
        });
        sp = new ScrollPanel( tree );
        sp.setSize("100%", "100%");
        list.setSize("100%", "100%");
        list.getTable().setHeight("100%");

        selectedPathLabel.setWidth("100%");
        selectedPathLabel.setReadOnly( true );
        selectedPathLabel.setStylePrimaryName( "oweb-LTGText" );
        selectedPathLabel.setHeight("100%");

        searchingImage.setVisible( false );

        if( searchable )
        {
            HorizontalPanel hp = new HorizontalPanel();
            hp.add( searchInputBox );
            hp.add( searchingImage );
            super.setWidget( 0, 0, hp );
            super.getCellFormatter().addStyleName(0, 0, "oweb-legendContent-Style");
            super.getCellFormatter().addStyleName(0, 0, "tms-no-top-border" );
           
        }
        super.setWidget( searchable ? 1 : 0, 0, selectedPathLabel );
         super.setWidget( searchable ? 2 : 1, 0, sp );
        super.setWidget( searchable ? 2 : 1, 1, list );

        super.setWidget( searchable ? 3 : 2, 0, new BDLReferencePanel() );

        // With details the tree column takes 40% and the list 60%, otherwise the two split evenly;
        // onLoad uses the same fractions.
        super.getColumnFormatter().setWidth(0, showDetail ? "40%": "50%"  );
        super.getColumnFormatter().setWidth(1, showDetail ? "60%" : "50%"  );

        
        super.getCellFormatter().setHeight( searchable ? 1 : 0, 0, "10%" );
        super.getCellFormatter().setHeight( searchable ? 2 : 1, 0, "90%" );
        super.getCellFormatter().setHeight(searchable ? 2 : 1, 1, "90%"  );

        list.getTable().setHeight("100%");
        if( searchable )
        {
            ((FlexCellFormatter) super.getCellFormatter()).setColSpan(0, 0, 2 );
            ((FlexCellFormatter) super.getCellFormatter()).setColSpan(1, 0, 2 );
            ((FlexCellFormatter) super.getCellFormatter()).setColSpan(3, 0, 2 );
        }
        else
        {
            ((FlexCellFormatter) super.getCellFormatter()).setColSpan(0, 0, 2 );
            ((FlexCellFormatter) super.getCellFormatter()).setColSpan(2, 0, 2 );            
        }
        
        super.getElement().getStyle().setProperty("table-layout", "fixed");
        refresh();
    }



    private void displaySelectedElement( DomainElement element )
    {
        if( element == null )
            selectedPathLabel.setValue( "");
        else
            selectedPathLabel.setValue( element.getXpath() );
    }

    /**
     * Load a Tree based on a {@link DomainDefinition}.
     *  
     */
    private void loadTree( DomainDefinition df, Tree tree)
    {
        // The previous selection is read from the field's tree before the tree parameter is
        // cleared; refresh passes that same tree as both.
        map.clear();
        DomainElement selected = null;
        if( this.tree.getSelectedItem() != null )
            selected = (DomainElement) this.tree.getSelectedItem().getUserObject();

        CustomTreeItem< DomainElement > root = new CustomTreeItem< DomainElement>( df.getRoot(), df.getRoot().getName() );
        map.put( df.getRoot().getElementID(), root );
        java.util.List<DomainElement> children = df.getChildren(df.getRoot());
        // Leaf elements never become tree items; they are shown only in the list.
        for( DomainElement childElement : children )
            if( ! childElement.isLeave() )
                buildTree(df, childElement, root );
        tree.clear();
        tree.addItem( root );
        root.expandAll();

        // The element selected before the rebuild is selected again if it is still in the tree; if
        // it was filtered out, the list is emptied instead.
        if( selected != null &&  map.containsKey( new Integer( selected.getElementID() ) ) )
            tree.setSelectedItem( map.get( new Integer( selected.getElementID() ) ) );
        else if (selected != null &&  !map.containsKey( new Integer( selected.getElementID() ) ) ) 
            list.removeAllRows();
    }

    private void buildTree(DomainDefinition df, DomainElement de, CustomTreeItem< DomainElement > parent )
    {
        // An element that does not match is skipped together with its whole subtree, so a matching
        // element under a non-matching parent is not shown; the root, added in loadTree, is never
        // filtered.
        if( de.isMatching() )
        {
            CustomTreeItem< DomainElement > child  = parent.addChild( de, de.getName() );
            map.put( de.getElementID(), child );

            java.util.List<DomainElement> children = df.getChildren(de);
            for( DomainElement childElement : children )
            {
                if( ! childElement.isLeave() )
                    buildTree(df, childElement, child );
            }
        }
    }


    public void reset()
    {
        this.list.unselect();
        TreeItem selected = tree.getSelectedItem();
        if( selected != null )
            selected.setSelected( false );
        // Passing false clears the tree selection without firing selection events, so the list is
        // not refilled, and the following refresh has no selection to restore.
        tree.setSelectedItem( null, false );

        refresh();
    }

    public void refresh()
    {
        loadTree( TMSDomainCache.getDomainDefinition(), tree);
    }

    public void addSelectionAction( IElementSelectedAction< DomainElement > selectionAction )
    {
        list.addSelectionAction( selectionAction );
    }

    public void addDoubleClickSelectionAction( IElementSelectedAction< DomainElement > selectionAction )
    {
        list.addDoubleClickSelectionAction( selectionAction );
    }


    public void selectDomainElement( DomainElement domainElement )
    {
        // A list element's tree node is its parent's, because leaves are not in the tree.
        // Selecting the parent node fires the tree's selection handler, which fills the list with
        // the parent's children, and only then can list.select find the element. If the parent is
        // not in the tree, nothing happens.
        if( map.containsKey( domainElement.getParentID() ) )
        {
            CustomTreeItem< DomainElement > customTreeItem = map.get( domainElement.getParentID() );
            tree.setSelectedItem( customTreeItem  );
            list.select( domainElement );
        }
    }

    
    public void unselectDomainElement( DomainElement domainElement )
    {
        if( map.containsKey( domainElement.getParentID() ) )
        {
            CustomTreeItem< DomainElement > customTreeItem = map.get( domainElement.getParentID() );
            customTreeItem.setSelected( false );
            list.unselect( domainElement );
        }
    }    

    /**
     * Only the list's selection is returned; a selected tree node by itself is not.
     */
    public DomainElement getSelectedElement()
    {
        return list.getSelectedDomainElement();
    }

    @Override
    protected void onLoad()
    {
        super.onLoad();
        // Sets the tree's scroll panel to a pixel width taken from the parent's client width: an
        // 800-pixel-wide parent gives 400 pixels, or 320 with details.
        sp.setWidth( ( getParent().getElement().getClientWidth() *  ( showDetails ? 0.4 : 0.5 ) )  + "px" );
    }

    public void doSearch( final String value )
    {
        // Each call first asks the definition to stop any running search, then starts its own
        // incremental command.
        searchingImage.setVisible( true );
        TMSDomainCache.getDomainDefinition().stopSearh();
        DeferredCommand.addCommand( new IncrementalCommand()
        {
            private boolean searchLaunched = false;
            public boolean execute()
            {
                // Waits until any running search, including one just told to stop, has ended;
                // match is then launched only once per command.
                if( TMSDomainCache.getDomainDefinition().isSearching() )
                    return true;

                if( ! searchLaunched )
                {
                    TMSDomainCache.getDomainDefinition().match( value );
                    searchLaunched = true;
                    return true;
                }

                if( TMSDomainCache.getDomainDefinition().isSearching() )
                    return true;
                else
                {
                    // A stopped search ends the command without rebuilding the tree or hiding the
                    // spinner; otherwise refresh rebuilds the tree using each element's
                    // isMatching.
                    if( TMSDomainCache.getDomainDefinition().isStopped() )
                        return false;
                    refresh();
                    searchingImage.setVisible( false );
                    return false;
                }
            }
        });
    }
}
