/*
 * Copies one Gun as data; its members are taken from FudaMemo.CoDaishies at each member's index in
 * Daishies, so those copies must already exist in the same order.
 */
import java.util.ArrayList;

public class CoGun {
	ArrayList<CoDaishi> shuu=null;
	ArrayList<Integer> kariko=null;
	int inGun=-1;
	int iti=-1;
	
	CoGun(FudaBan theBan,Gun kore){
		shuu=new ArrayList<CoDaishi>();
		kariko=new ArrayList<Integer>();
		inGun=kore.inGun;
		for(int i=0;i<kore.Gunshuu.size();i++) {
			CoDaishi CoDa=FudaMemo.CoDaishies.get(theBan.Daishies.indexOf(kore.Gunshuu.get(i)));
			shuu.add(CoDa);
		}
		for (int i=0;i<kore.KoGun.size();i++) {
			kariko.add(theBan.TaiGun.indexOf(kore.KoGun.get(i)));
		}
	}
}
