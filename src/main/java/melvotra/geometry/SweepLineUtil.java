package melvotra.geometry;

import java.util.Arrays;
import java.util.List;

import javax.vecmath.Point2d;

public class SweepLineUtil {
	/**
	 * Lexicographic order: x first, y breaks ties; returns -1, 0 or 1, with 0 only when both
	 * coordinates match.
	 */
	private static int xyorder(Point2d p, Point2d q)
	{
		if(p.x > q.x) return 1;
		if(p.x < q.x) return -1;
		if(p.y > q.y) return 1;
		if(p.y < q.y) return -1;
		return 0;
	}
	
	/// Sweep line is assumed to be a vertical line.
	/// A SLseg in the sweep line below the currently considered event.
	private static class SLseg
	{
		/// An edge index.
		int edge;
		
		/// The currently considered event edge's left (lowest) endpoint.
		Point2d lP;
		/// The currently considered event edge's right (highest) endpoint.
		Point2d rP;
		
		SLseg above;
		SLseg below;
	}
	
	private static class Event implements Comparable<Event>
	{		
		int edge;
		enum Type
		{
			LEFT,
			RIGHT
		};
		Type type;
		Point2d eV;
		
		public Event(){}

		public int compareTo(Event rhs) {
			return xyorder(eV, rhs.eV);
		}
	}
	
	private static class EventQueue {
		private int ne;     /* The actual number of events in Edata[].    */
		private int ix;     /* EventQueue's index to the next event       */
		private Event[] Edata;   /* The events                                 */
		private Event[] Eq;      /* The events, sorted by xyorder              */
		
		public EventQueue(List<Point2d> Pn)
		{
			ix = 0;
			ne = 2 * Pn.size();
			
			Edata = new Event[ne];
			Eq = new Event[ne];
			
			// Edata and Eq hold the same Event objects, but only Eq is sorted, so Edata keeps
			// creation order: events 2i and 2i+1 belong to edge i.
			for(int i = 0; i < ne; i++)
				Edata[i] = Eq[i] = new Event();
			
			for(int i = 0; i < Pn.size(); i++){
				Point2d v0 = Pn.get(i);
				// the last edge closes the polygon
				Point2d v1 = Pn.get((i + 1) % Pn.size());
				
				Event ev0 = Eq[2 * i];
				Event ev1 = Eq[2 * i + 1];
				
				ev0.edge = i;
				ev1.edge = i;
				ev0.eV = v0;
				ev1.eV = v1;
				
				// The endpoint smaller in xyorder is LEFT. A zero-length edge, where v0 equals v1,
				// takes the else branch, so v0 is RIGHT and v1 is LEFT.
				if(xyorder(v0, v1) < 0) {
					ev0.type = Event.Type.LEFT;
					ev1.type = Event.Type.RIGHT;
				}else{
					ev0.type = Event.Type.RIGHT;
					ev1.type = Event.Type.LEFT;
				}
			}
			// Arrays.sort on objects is stable, so events at the same point keep edge order.
			Arrays.sort(Eq);
		}
		
		/**
		 * Yields events in sorted order, then null once all 2n are consumed.
		 */
		public Event next() {
			if(ix >= ne)
				return null;
			else
				return Eq[ix++];
		}
	}
		
	// SweepLine must be a vertical line.
	private static class SweepLine
	{
		private int nv;      /* Number of vertices of the input polygon. */
		private List<Point2d> Pn;   /* The input polygon.                       */
		
		public SweepLine(List<Point2d> Pn) 
		{
			this.nv = Pn.size();
			this.Pn = Pn;
		}
		
		public SLseg add(Event ev)
		{
			SLseg s = new SLseg();
			s.edge = ev.edge;
			return s;
		}
	};
}
