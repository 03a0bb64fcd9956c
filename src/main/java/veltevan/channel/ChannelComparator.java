/*
 * Orders DummyChannel objects by ascending physical channel number when built with a non-empty
 * string, and by ascending logical channel number otherwise; only whether that string is empty
 * matters.
 */
package veltevan.channel;

import java.util.Comparator;

import veltevan.DummyChannel;

public class ChannelComparator implements Comparator {
	  String physical;
	
public ChannelComparator(){
}

public ChannelComparator(String physical){
	this.physical = physical;
}
public int compare(Object o1, Object o2){
	if (physical != null && !physical.equals("")){
		return ((DummyChannel)o1).getChannelPhysicalNum() - ((DummyChannel)o2).getChannelPhysicalNum();
	}else{
		return ((DummyChannel)o1).getChannelLogicalNum() - ((DummyChannel)o2).getChannelLogicalNum();
	}
}
@Override
public boolean equals(Object obj) {
	throw new UnsupportedOperationException("Method equals() not yet implemented.");
}
}
