/*
 * Writes a TikZ picture of a substrate to standard output, tilted by a rotation given in multiples
 * of pi. build parses the rotation, caches its cosine and sine in fields, prints a background
 * grid, loads the substrate from a file and passes its nodes to buildTikzFromNodes. That method
 * sorts the nodes with NodeComparator and declares a named coordinate per node. Then, for layers
 * 3, 2 and 1, it prints that layer's balls followed by the edges entering it from the layer below.
 * The grid and the node positions share the same rotation in the plane of the second and third
 * output axes.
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

public class SubstrateTikzBuilder
{
	//--- LOG ---//
	private static final Logger _LOG = LogManager.getLogger(SubstrateTikzBuilder.class.getName());
	
	//--- Fields ---//
	private float _rotation;
	/**
	 * Cosine and sine of the rotation angle, set only by build. While both are zero, as after
	 * construction, every rotated coordinate is zero, so buildTikzFromNodes needs build to run
	 * first.
	 */
	private float _cos;
	private float _sin;
	
	/**
	 * Constructor.
	 */
	public SubstrateTikzBuilder()
	{
		_rotation = 0;
		_cos = 0;
		_sin = 0;
	}
	
	/**
	 * Dump the substrate info in an tikz file.
	 */
	public void build(String file, String rotationStr)
	{
		// A non-numeric rotation makes parseFloat throw NumberFormatException before anything is
		// printed.
		_rotation = Float.parseFloat(rotationStr);
		// The rotation is in multiples of pi: 0.5 gives a cosine of about 0 and a sine of about 1,
		// a quarter turn.
		_cos = (float) Math.cos(_rotation * Math.PI);
		_sin = (float) Math.sin(_rotation * Math.PI);
		_LOG.debug("Using rotation=[" + _rotation + "]");
		
		// Build grid.
		System.out.print(buildGrid());
		// Lines holding only % are TeX comments and serve here as section separators.
		System.out.println("%");
		
		// Load substrate from file.
		SubstrateLoader loader = new SubstrateLoader();
		Substrate substrate = loader.loadFromFile(file, new MersenneTwisterFast(1));
		List<SubstrateNode> nodes = substrate.getAllNodes();
		
		// Build tikz string.
		buildTikzFromNodes(nodes);
	}
	
	/**
	 * Dump the substrate info in an tikz file built from the given node list.
	 */
	public void buildTikzFromNodes(List<SubstrateNode> nodes)
	{
		// Sort on layer then rho.
		Collections.sort(nodes, new NodeComparator());
		
		// Build coordinates.
		Iterator<SubstrateNode> iter = nodes.iterator();
		// All coordinates are declared before any node or edge line, since those refer to them by
		// name.
		while(iter.hasNext())
		{
			String nodeStr = buildCoordinateStr(iter.next());
			System.out.println(nodeStr);
		}
		System.out.println("%");
		
		// Go from layer 3 down to layer 1.
		for(int layer=3; layer > 0; layer--)
		{
			// Build node drawing info: color and layer.
			iter = nodes.iterator();
			// Each pass prints only nodes of the current layer, so nodes outside layers 1 to 3 get
			// a coordinate but are never drawn. Layer 3 is emitted first, so lower layers are
			// painted after it.
			while(iter.hasNext())
			{
				String nodeStr = buildNodeStr(iter.next(), layer);
				if(nodeStr != null)
				{
					System.out.println(nodeStr);
				}
			}
			// Edges entering this layer are printed right after its nodes, so they are painted
			// over them.
			System.out.println("%");
			
			// Build connections: all nodes from previous layer.
			System.out.print(buildConnections(nodes, layer));
			System.out.println("%");
		}
	}
	
	private String buildGrid()
	{
		// Build grid drawing info.
		StringBuilder builder = new StringBuilder();
		
		// The grid spans -1.1 to 1.1 in steps of 0.2. With steps 0 through 11 inclusive, the last
		// line lands at -1.1 + 11 * 0.2 = 1.1.
		final float start = -1.1f;
		final float end = 1.1f;
		final int stepCount = 11;
		
		// Build 3 planes.
		for(int rot=-1; rot <= 1; rot++)
		{
			// lines across the x axis.
			for(int step=0; step <= stepCount; step++)
			{
				// Each of the three planes (rot -1, 0, 1) gets 12 lines here and 12 below, 72 in
				// all. rot plays the part a node's cylindrical z plays in buildCoordinateStr, so
				// the planes sit at z -1, 0 and 1.
				builder.append("\\draw[color=lightgray,very thin] (");
				builder.append(start + step * 0.2f);
				builder.append(",");
				// This is the same rotation as for nodes: (rot, start) in the unrotated plane maps
				// to (rot*cos - start*sin, rot*sin + start*cos).
				builder.append(rot * _cos - start * _sin);
				builder.append(",");
				builder.append(rot * _sin + start * _cos);
				builder.append(") -- (");
				builder.append(start + step * 0.2f);
				builder.append(",");
				builder.append(rot * _cos - end * _sin);
				builder.append(",");
				builder.append(rot * _sin + end * _cos);
				builder.append(");\n");
			}
			
			// lines along x axis.
			for(int step=0; step <= stepCount; step++)
			{
				builder.append("\\draw[color=lightgray,very thin] (");
				builder.append(start);
				builder.append(",");
				builder.append(rot * _cos - (start + step * 0.2f) * _sin);
				builder.append(",");
				builder.append(rot * _sin + (start + step * 0.2f) * _cos);
				builder.append(") -- (");
				builder.append(end);
				builder.append(",");
				builder.append(rot * _cos - (start + step * 0.2f) * _sin);
				builder.append(",");
				builder.append(rot * _sin + (start + step * 0.2f) * _cos);
				builder.append(");\n");
			}
		}
		
		return builder.toString();
	}
	
	private String buildCoordinateStr(SubstrateNode node)
	{
		// Build coordinate info.
		StringBuilder builder = new StringBuilder();
		builder.append("\\coordinate (");
		builder.append(node.name.replace('-', '_').replace(':', '_'));
		builder.append(") at ");
		
		// Nodes without a cylindrical location keep this literal text as their position.
		String position = "UKNOWN";
		if(node.location instanceof CylindricalLocation)
		{
			CylindricalLocation loc = (CylindricalLocation) node.location;
			float[] coords = new float[3];
			coords[0] = loc.rho;
			coords[1] = loc.phi;
			coords[2] = loc.z;
			float[] converted = convertToCartesian(coords);
			// The log lists x, z, y, the unrotated order of the output axes.
			_LOG.debug("converted[" + String.format("%05.3f", converted[0]) + "," + String.format("%05.3f", converted[2]) + "," + String.format("%05.3f", converted[1]) + "]");
			
			// The cylindrical z becomes the second axis and the Cartesian y the third, both
			// rotated by the angle. With rotation 0 and rho 1, phi 0, z 1, the output is
			// (1.0,1.0,0.0).
			float rotatedY = (converted[2] * _cos - converted[1] * _sin);
			float rotatedZ = (converted[2] * _sin + converted[1] * _cos);
			_LOG.debug("rotated[" + String.format("%05.3f", converted[0]) + "," + String.format("%05.3f", rotatedY) + "," + String.format("%05.3f", rotatedZ) + "]");
			
			// Avoid "-0.000" coordinates.
			if(Math.abs(rotatedY) < 1e-6f)
			{
				rotatedY = 0;
			}
			if(Math.abs(rotatedZ) < 1e-6f)
			{
				rotatedZ = 0;
			}
			
			position = new StringBuilder("(")
			.append(converted[0]).append(",")
			.append(rotatedY).append(",")
			.append(rotatedZ)
			.append(")")
			.toString();
		}
		builder.append(position);
		builder.append(";");
		
		return builder.toString();
	}
	
	private String buildNodeStr(SubstrateNode node, int layer)
	{
		// Only draw nodes for the current layer:
		if(layer != node.layer)
		{
			// Null tells the caller to print nothing for this node in this pass.
			return null;
		}
		
		// Build node drawing info.
		StringBuilder builder = new StringBuilder();
		builder.append("\\node[draw=black,shading=ball,circle,ball color=");
		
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
		builder.append("] at (");
		
		// Name.
		builder.append(node.name.replace('-', '_').replace(':', '_'));
		builder.append(") {};");
		
		return builder.toString();
	}
	
	private String buildConnections(List<SubstrateNode> nodes, int layer)
	{
		StringBuilder builder = new StringBuilder();
		
		Iterator<SubstrateNode> startIter = nodes.iterator();
		while(startIter.hasNext())
		{
			SubstrateNode start = startIter.next();
			
			// Nested loop for all nodes in the next layer.
			Iterator<SubstrateNode> endIter = nodes.iterator();
			while(endIter.hasNext())
			{
				SubstrateNode end = endIter.next();
				_LOG.debug("Start=[" + start.layer + "] end=[" + end.layer + "] diff=[" + (start.layer - end.layer) + "]");
				// Only pairs whose end lies exactly one layer above the start are joined, and only
				// in the pass for the end's layer. In the pass for layer 2, for example, the edges
				// run from layer 1 to layer 2. Every pair is still visited and logged on each
				// pass.
				if(start.layer - end.layer == -1)
				{
					if(layer == end.layer)
					{
						_LOG.debug("  Start=[" + start.name + "] end=[" + end.name + "]");
						builder.append("\\draw[color=gray,very thin] (");
						builder.append(start.name.replace('-', '_').replace(':', '_'));
						builder.append(") to (");
						builder.append(end.name.replace('-', '_').replace(':', '_'));
						builder.append(");\n");
					}
				}
			}
		}
		
		return builder.toString();
	}
	
	private float[] convertToCartesian(float[] coord)
	{
		float[] converted = new float[3];
		// Phi is taken in multiples of pi, so phi 1 points along negative x at distance rho.
		converted[0] = coord[0] * (float) Math.cos(coord[1] * Math.PI);
		converted[1] = coord[0] * (float) Math.sin(coord[1] * Math.PI);
		converted[2] = coord[2];
		
		return converted;
	}
	
	//============================================================================================//
	public static void main(String[] args)
	{
		SubstrateTikzBuilder builder = new SubstrateTikzBuilder();
		// Expects the substrate file path and the rotation string; fewer arguments throw
		// ArrayIndexOutOfBoundsException.
		builder.build(args[0], args[1]);
	}
}
