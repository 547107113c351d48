/*
 * Keeps a menu in step with an MRUFileList by rebuilding all its items whenever a file is used or
 * removed. Choosing an item defers the callback to a later turn of the event queue. The listener's
 * boolean reply then decides whether the name goes to usedFile or removeFile, and either call
 * rebuilds the menu again.
 */
package melvotra.gui;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import melvotra.io.MRUFileList;

public class MRUMenu extends guiMenu
{
	private MRUFileList d_mru;
	private MRUListener d_listener;
	
	public MRUMenu(final String prompt, final MRUFileList mru, final MRUListener l)
	{
		super(prompt);
		d_mru = mru;
		d_listener = l;
		update();
	}
	
	public void setNumMenuItems(final int count)
	{
		d_mru.setMaxEntries(count);
	}
	
	public int getNumMenuItems()
	{
		return d_mru.getMaxEntries();
	}
	
	public void usedFile(final String name)
	{
		d_mru.usedFile(name);
		update();
	}
	
	public void removeFile(final String name)
	{
		d_mru.removeFile(name);
		update();
	}
	
	private void update()
	{
		// Rebuilds from scratch so the items follow the list's current order, and an empty list
		// leaves the menu disabled.
		removeAll();
		
		String[] fileList = d_mru.getFileList();
		
		for (int x = 0; x < fileList.length; x++)
		{
			final JMenuItem item = new JMenuItem(fileList[x]);
			// Each listener keeps the name and position it had at build time and passes both to
			// itemSelected.
			item.addActionListener(new ItemListener(fileList[x], x));
			add(item);
		}
		setEnabled(fileList.length > 0);
	}
	
	private class ItemListener implements ActionListener, Runnable
	{
		private String d_name;
		protected int d_index;
		
		public ItemListener(final String name, final int i)
		{
			d_name = name;
			d_index = i;
		}
		
		@Override
		public void actionPerformed(final ActionEvent e)
		{
			// Deferring lets this event finish before the rebuild replaces the item that fired it.
			EventQueue.invokeLater(this);
		}
		
		@Override
		public void run()
		{
			// With no listener, choosing an item leaves the list unchanged.
			if (d_listener != null)
			{
				if (d_listener.itemSelected(d_index, d_name))
					usedFile(d_name);
				else
					removeFile(d_name);
			}
		}
	}
}
