/*
 * Holds one point of a romaneio: its id, romaneio_id, coordinates and a plan_ou_real marker whose
 * named values are PONTO_REALIZADO "R" and PONTO_PLANEJADO "P".
 */
package br.com.daldenex.mobilecast.classes;

public class Ponto 
{
	int id;
	
	int romaneio_id;
	
	double latitude;
	
	double longitude;
	
	/**
	 * Nothing here limits plan_ou_real to those two constants; it starts as null and takes
	 * whatever string is set.
	 */
	String plan_ou_real;
	
	public final static String PONTO_REALIZADO = "R";
	public final static String PONTO_PLANEJADO = "P";
	
	public int getId() 
	{
		return id;
	}
	public void setId(int id) 
	{
		this.id = id;
	}
	public int getRomaneio_id() 
	{
		return romaneio_id;
	}
	public void setRomaneio_id(int romaneio_id)
	{
		this.romaneio_id = romaneio_id;
	}
	public double getLatitude() 
	{
		return latitude;
	}
	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}
	public double getLongitude() 
	{
		return longitude;
	}
	public void setLongitude(double longitude) 
	{
		this.longitude = longitude;
	}
	public String getPlan_ou_real()
	{
		return plan_ou_real;
	}
	public void setPlan_ou_real(String plan_ou_real) 
	{
		this.plan_ou_real = plan_ou_real;
	}
	
}
