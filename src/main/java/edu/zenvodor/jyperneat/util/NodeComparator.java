/*
 * Orders substrate nodes by descending layer, then by ascending rho within a layer; when layers
 * match, both locations must be CylindricalLocation or the cast throws ClassCastException.
 */
package edu.zenvodor.jyperneat.util;

import edu.zenvodor.jyperneat.core.substrate.CylindricalLocation;
import edu.zenvodor.jyperneat.core.substrate.SubstrateNode;

import java.util.Comparator;

/**
 * Sort based on layer then on rho.
 */
public class NodeComparator implements Comparator<SubstrateNode>
{
	@Override
	public int compare(SubstrateNode node1, SubstrateNode node2)
	{
		int result = 0;
		
		if(node1.layer != node2.layer)
		{
			// Reversed subtraction puts higher layers first: node1 on layer 3 and node2 on layer 1
			// give -2.
			result = node2.layer - node1.layer;
		}
		else
		{
			CylindricalLocation loc1 = (CylindricalLocation) node1.location;
			CylindricalLocation loc2 = (CylindricalLocation) node2.location;
			
			if(loc1.rho < loc2.rho)
			{
				result = -1;
			}
			else if(loc1.rho > loc2.rho)
			{
				result = 1;
			}
		}
		
		return result;
	}
}
