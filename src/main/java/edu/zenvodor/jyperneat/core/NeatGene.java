/*
 * Holds the state shared by node and link genes: an innovation ID, an enabled flag and an age.
 * Equality compares the ID and the enabled flag but ignores age. The hash is the ID alone, so
 * genes that are equal always share a hash.
 */
package edu.zenvodor.jyperneat.core;

import org.apache.commons.lang3.Validate;

public class NeatGene
{
    private int _id = 0;
    private boolean _enabled = true;
    private int _age = 0;
    
    public NeatGene()
    {
    }

    /**
     * Copy constructor.
     */
    public NeatGene(NeatGene gene)
    {
        // Copies the fields directly, without validation and without drawing a new ID, so the copy
        // keeps the original's innovation ID.
        _id = gene._id;
        _enabled = gene._enabled;
        _age = gene._age;
    }
    
    /**
     * Validation happens only here; setID and setAge accept negative values unchecked.
     */
    public NeatGene(int id, boolean enabled, int age)
    {
        Validate.isTrue(id >= 0,
                new StringBuilder().append("Innovation ID must be non-negative")
                    .append(" [").append(id).append("]").toString());
        
        Validate.isTrue(age >= 0,
                new StringBuilder().append("Age must be non-negative")
                    .append(" [").append(age).append("]").toString());
        
        _id = id;
        _enabled = enabled;
        _age = age;
    }

    public int getID()
    {
        return _id;
    }

    public void setID(int id)
    {
        _id = id;
    }

    public boolean isEnabled()
    {
        return _enabled;
    }

    public void setEnabled(boolean enabled)
    {
        _enabled = enabled;
    }
    
    public void disable()
    {
        _enabled = false;
    }
    
    public int getAge()
    {
        return _age;
    }
    
    public void setAge(int age)
    {
        _age = age;
    }
    
    public void incrementAge()
    {
        _age++;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean equality = false;
        if (obj instanceof NeatGene)
        {
            NeatGene node = (NeatGene)obj;
            equality = node._id == _id && node._enabled == _enabled;
        }
        return equality;
    }
    
    @Override
    public int hashCode()
    {
        return _id;
    }
}
