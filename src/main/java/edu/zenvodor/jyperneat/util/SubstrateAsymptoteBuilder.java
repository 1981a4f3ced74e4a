/*
 * Writes an Asymptote 3D script of a substrate to standard output. build loads the substrate from
 * a file and hands all its nodes to buildAsymptoteFromNodes. That method sorts them with
 * NodeComparator and prints three blocks in order: a triple declaration per node, a sphere draw
 * per node, and line draws between nodes of different layers. Every block refers to nodes by the
 * same rewritten name, so the name rewriting in the three builders must stay identical.
 */
package edu.zenvodor.jyperneat.util;

import ec.util.MersenneTwisterFast;

import edu.zenvodor.jyperneat.core.NodeType;
import edu.zenvodor.jyperneat.core.substrate.CylindricalLocation;
import edu.zenvodor.jyperneat.core.substrate.Substrate;
import edu.zenvodor.jyperneat.core.substrate.SubstrateNode;
import edu.zenvodor.jyperneat.core.substrate.xml.SubstrateLoader;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SubstrateAsymptoteBuilder
{
	//--- LOG ---//
	private static final Logger _LOG = LogManager.getLogger(SubstrateAsymptoteBuilder.class.getName());
	
	//--- Fields ---//
	private float _scale;
	
	/**
	 * Constructor.
	 */
	public SubstrateAsymptoteBuilder()
	{
		// Multiplies x and y of every position, while z gets half of it, so rho 1, phi 0, z 1
		// becomes (200,0,100).
		_scale = 200;
	}
	
	/**
	 * Dump the substrate info in an asymptote file.
	 */
	public void build(String file)
	{
		// Load substrate from file.
		SubstrateLoader loader = new SubstrateLoader();
		// The generator is seeded with 1, so its sequence is the same on every run.
		Substrate substrate = loader.loadFromFile(file, new MersenneTwisterFast(1));
		List<SubstrateNode> nodes = substrate.getAllNodes();
		
		// Build asymptote string.
		buildAsymptoteFromNodes(nodes);
	}
	
	/**
	 * Dump the substrate info in an asymptote file built from the given node list.
	 */
	public void buildAsymptoteFromNodes(List<SubstrateNode> nodes)
	{
		// Preamble
		System.out.println("import three;");
		// Every node is drawn as this sphere of radius 0.6, shifted to the node's position.
		System.out.println("surface node = scale3(0.6)*unitsphere;");
		
		// Sort on layer then rho.
		Collections.sort(nodes, new NodeComparator());
		
		// Build node positions.
		Iterator<SubstrateNode> iter = nodes.iterator();
		// The sort above reorders the caller's list in place. Positions are declared before any
		// draw call because the draw statements use these names.
		while(iter.hasNext())
		{
			SubstrateNode node = iter.next();
			System.out.println(buildCoordinateStr(node));
		}
		
		System.out.println();
		
		// Build node drawing info: color.
		iter = nodes.iterator();
		while(iter.hasNext())
		{
			SubstrateNode node = iter.next();
			System.out.println(buildNodeStr(node));
		}
		
		System.out.println();
		
		// Build connections.
		System.out.println("pen thick = linewidth(0.1);");
		System.out.print(buildConnections(nodes));
	}
	
	private String buildCoordinateStr(SubstrateNode node)
	{
		// Build coordinate info.
		StringBuilder builder = new StringBuilder();
		builder.append("triple ");
		// Dashes and colons become underscores so that names containing them can serve as
		// Asymptote variable names.
		builder.append(node.name.replace('-', '_').replace(':', '_'));
		builder.append(" = ");
		
		// Nodes without a cylindrical location keep this literal text as their position.
		String position = "UKNOWN";
		if(node.location instanceof CylindricalLocation)
		{
			CylindricalLocation loc = (CylindricalLocation) node.location;
			float[] coords = new float[3];
			coords[0] = loc.rho;
			coords[1] = loc.phi;
			coords[2] = loc.z;
			// Only y and z are snapped to zero below; x is written as computed.
			float[] converted = convertToCartesian(coords);
			float y = converted[1];
			float z = converted[2];
			
			// Avoid "-0.000" coordinates.
			if(Math.abs(y) < 1e-6f)
			{
				y = 0;
			}
			if(Math.abs(z) < 1e-6f)
			{
				z = 0;
			}
			
			//--- Make the z axis smaller than x,y.
			
			position = new StringBuilder("(")
			.append(converted[0] * _scale).append(",")
			.append(y * _scale).append(",")
			.append(z * _scale * 0.5f)
			.append(")")
			.toString();
		}
		builder.append(position);
		builder.append(";");
		
		return builder.toString();
	}
	
	private String buildNodeStr(SubstrateNode node)
	{
		// Build node drawing info.
		StringBuilder builder = new StringBuilder();
		builder.append("draw(shift(");
		builder.append(node.name.replace('-', '_').replace(':', '_'));
		builder.append(")*node,");
		
		// Color.
		String color = "yellow";
		// Bias and input nodes share green, output nodes are red, and every other type stays
		// yellow.
		if(NodeType.BIAS.equals(node.type))
		{
			color = "green";
		}
		else if(NodeType.INPUT.equals(node.type))
		{
			color = "green";
		}
		else if(NodeType.OUTPUT.equals(node.type))
		{
			color = "red";
		}
		builder.append(color);
		builder.append(");");
		
		return builder.toString();
	}
	
	private String buildConnections(List<SubstrateNode> nodes)
	{
		StringBuilder builder = new StringBuilder();
		
		Iterator<SubstrateNode> startIter = nodes.iterator();
		while(startIter.hasNext())
		{
			SubstrateNode start = startIter.next();
			
			// Nested loop for all nodes in the next layers.
			Iterator<SubstrateNode> endIter = nodes.iterator();
			while(endIter.hasNext())
			{
				SubstrateNode end = endIter.next();
				
				// Every pair with a strictly higher end layer is joined, not only adjacent layers,
				// so layers 1 and 3 are linked directly. Equal layers are never joined, and the
				// work grows with the square of the node count.
				if(start.layer < end.layer)
				{
					builder.append("draw(");
					builder.append(start.name.replace('-', '_').replace(':', '_'));
					builder.append("--");
					builder.append(end.name.replace('-', '_').replace(':', '_'));
					builder.append(",thick);\n");
				}
			}
		}
		
		return builder.toString();
	}
	
	private float[] convertToCartesian(float[] coord)
	{
		float[] converted = new float[3];
		// Phi is taken in multiples of pi, so phi 0.5 means a quarter turn and puts the point at
		// about (0, rho).
		converted[0] = coord[0] * (float) Math.cos(coord[1] * Math.PI);
		converted[1] = coord[0] * (float) Math.sin(coord[1] * Math.PI);
		converted[2] = coord[2];
		
		return converted;
	}
	
	//============================================================================================//
	public static void main(String[] args)
	{
		SubstrateAsymptoteBuilder builder = new SubstrateAsymptoteBuilder();
		// The first argument is the substrate file path; running without one throws
		// ArrayIndexOutOfBoundsException.
		builder.build(args[0]);
	}
}
