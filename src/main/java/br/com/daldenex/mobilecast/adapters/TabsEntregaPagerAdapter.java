/*
 * Supplies the five tab pages to a ViewPager. getCount reports five pages, and getItem maps
 * positions 0 to 4 to the Cabecalho, Itens, Volumes, Recebimentos and Titulos fragments, each
 * obtained through its class's getInstance.
 */
package br.com.daldenex.mobilecast.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import br.com.daldenex.mobilecast.EntregaCabecalhoFragment;
import br.com.daldenex.mobilecast.EntregaItensFragment;
import br.com.daldenex.mobilecast.EntregaRecebimentosFragment;
import br.com.daldenex.mobilecast.EntregaTitulosFragment;
import br.com.daldenex.mobilecast.EntregaVolumesFragment;

public class TabsEntregaPagerAdapter extends FragmentPagerAdapter  
{
		
	public TabsEntregaPagerAdapter(FragmentManager fm) 
	{
		super(fm);
	}

	@Override
	public Fragment getItem(int index) 
	{
		 switch (index) 
		 {
		 	case 0:
		 		// Cabecalho entrega fragment
		 		return EntregaCabecalhoFragment.getInstance();
		 	case 1:
		 		// Itens entrega fragment
		 		return EntregaItensFragment.getInstance();
		 	case 2:
		 		// Volumes entrega fragment
		 		return EntregaVolumesFragment.getInstance();
		 	case 3:
		 		// Recebimentos entrega fragment
		 		return EntregaRecebimentosFragment.getInstance();
		 	case 4:
		 		// Titulos entrega fragment
		 		return EntregaTitulosFragment.getInstance(); 			
		 }

		// Any index outside 0 to 4 returns null. getCount must stay in step with the cases above
		// so the pager never asks for such an index.
		return null;
	}

	@Override
	public int getCount() 
	{
		// get item count - equal to number of tabs
        return 5;
	}
}
