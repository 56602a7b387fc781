/**
 * Copies one Sen's style fields and stores its two end Daishi as their indexes in the frame's
 * Daishies list.
 */
public class CoSen {
	FudaBan frame;
	int kotti,atti;
	String seniro;
	int hutosa;
	Boolean yaKotti,yaAtti,tensen;
	int joint;
	
	CoSen(FudaBan theframe,Sen kore){
		frame=theframe;
		kotti=frame.Daishies.indexOf(kore.kotti);
		atti=frame.Daishies.indexOf(kore.atti);
		seniro=kore.seniro;
		hutosa=kore.hutosa;
		yaKotti=kore.yaKotti;
		yaAtti=kore.yaAtti;
		tensen=kore.tensen;
		joint=kore.joint;
	}
}
