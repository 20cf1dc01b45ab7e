/*
 * Loads the purchasable items from the drateno_payinfo.xml asset into a map of DOM elements keyed
 * by their productId attribute, held by a lazily created singleton. init must run first, because
 * every lookup reads only that map. getProducts and getProductData turn elements into ProductData
 * by parsing price, coin and the repeat flag. updataProductData writes ProductData fields back
 * onto the stored element as attributes, so later reads return the updated values.
 */
package com.drateno.android.sdk.helper;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.constants.SkuType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * xml支付点解析
 *
 */
public class Yodo1ProductFactory
{
	/** assets下面的文件名 */
	public static final String FILE_NAME = "drateno_payinfo.xml";
	/** 商品xml中的根元素名 */
	public static final String ELEMENT_ROOT_NAME = "product";
	/** 商品编号 */
	public static final String ELEMENT_PRODUCT_ID = "productId";
	/** 商品名称 */
	public static final String ELEMENT_PRODUCT_NAME = "productName";
	/** 商品描述 */
	public static final String ELEMENT_PRODUCT_DESC = "productDesc";
	/** 购买价格 */
	public static final String ELEMENT_PRODUCT_PRICE = "productPrice";
	/** 是否可以多次购买 */
	public static final String ELEMENT_PRODUCT_REPEATED = "isRepeated";
	/** 币种 */
	public static final String ELEMENT_PRODUCT_CURRENCY = "currency";
	/** 商品购买到的游戏币 */
	public static final String ELEMENT_PRODUCT_COIN = "coin";
	/** 渠道商品编号 */
	public static final String ELEMENT_PRODUCT_FID = "fid";
	
	/** 商品元素列表 */
	private final Map<String, Element> _elements;
	
	/** 单实例 */
	private static Yodo1ProductFactory instance;
	
	/**
	 * 单例模式
	 * @return
	 */
	public static Yodo1ProductFactory getInstance() {
		// The single instance is created on first use, and its map starts empty until init is
		// called.
		if (instance == null) {
			instance = new Yodo1ProductFactory();
		}
		return instance;
	}
	
	private Yodo1ProductFactory() {
		// Keys are product ids. Values are the live DOM elements, which updataProductData changes
		// in place.
		_elements = new HashMap<String, Element>();
	}

	/**
	 * 初始化
	 * @param context
	 * @throws Exception
	 */
	public void init(final Context context) throws Exception
	{
		// 1.读取配置文件，初始化商店map数据
		InputStream inputStream = context.getAssets().open(FILE_NAME);
		if(inputStream == null)
		{
			YLog.e("Yodo1Payment, 错误, 解析商品列表失败. 请确认assets是否存在yodo1_payinfo.xml, 并确保格式正确");
			throw new Exception();
		}
			
		// The stream is closed in the finally block even when parse throws, and the parse failure
		// still propagates out of init.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		// 商品列表
		Document root;
		try {
			root = builder.parse(inputStream);
		} finally {
			inputStream.close();
		}
		// xml根
		Element element = root.getDocumentElement();
		// getElementsByTagName matches "product" elements at any depth under the root, not just
		// its direct children.
		NodeList nodeList =  element.getElementsByTagName(ELEMENT_ROOT_NAME);
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			// 节点类型为元素时
			if(nodeList.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				Element productElement = (Element)nodeList.item(i);
				String producId = productElement.getAttribute(ELEMENT_PRODUCT_ID);
				// A later element with the same productId replaces an earlier one, so the logged
				// count is the number of distinct ids.
				_elements.put(producId, productElement);
			}
		}
		YLog.e("Yodo1Payment, 解析商品列表成功,共:" + _elements.size());
	}
	
	/**
	 * 返回商品列表
	 * @return
	 */
	public List<Element> getAllProduct()
	{
		// The returned list is a new list in HashMap order, not document order. Its elements are
		// the stored DOM nodes themselves.
		List<Element> listElement = new ArrayList<Element>();
		for(Entry<String, Element> entry : _elements.entrySet())
		{
			Element element = entry.getValue();
			listElement.add(element);
		}
		return listElement;
	}
	
	/**
	 * 转换出商品列表
	 * @return
	 */
	public List<ProductData> getProducts()
	{
		List<ProductData> productList = new ArrayList<ProductData>();
		for(Element element : _elements.values())
		{
			String productId = element.getAttribute(ELEMENT_PRODUCT_ID);
			String productName = element.getAttribute(ELEMENT_PRODUCT_NAME);
			String productDesc = element.getAttribute(ELEMENT_PRODUCT_DESC);
			String productPrice = element.getAttribute(ELEMENT_PRODUCT_PRICE);
			String isRepeated = element.getAttribute(ELEMENT_PRODUCT_REPEATED);
			String currency = element.getAttribute(ELEMENT_PRODUCT_CURRENCY);
			String coin = element.getAttribute(ELEMENT_PRODUCT_COIN);
			
			// An absent attribute reads as an empty string, so price and coin then stay 0.
			double productPriceFormat = 0;
			int coinFormat = 0;
			try {
				if (!TextUtils.isEmpty(coin)) {
					coinFormat = Integer.parseInt(coin);
				}
				if (!TextUtils.isEmpty(productPrice)) {
					productPriceFormat = Double.parseDouble(productPrice);
				}
			} catch(Exception e) {
				YLog.e("Yodo1ProductFactory，计费点错误:productId:" + productId, e);
				// One malformed price or coin aborts the whole list with IllegalArgumentException.
				// For example, coin="10x" fails Integer.parseInt.
				throw new IllegalArgumentException("NumberType Error.");
			}
			
			ProductData productData = new ProductData(productId);
			productData.setProductName(productName);
			productData.setProductPrice(productPriceFormat);
			productData.setProductDesc(productDesc);
			productData.setCoin(coinFormat);
			productData.setCurrency(currency);
			// "true" maps to the Consumables value and "false" to NonConsumables. Any other
			// non-empty text must be an integer, such as "2"; otherwise Integer.parseInt throws
			// uncaught.
			if (!TextUtils.isEmpty(isRepeated)) {
				if (isRepeated.equals("true")) {
					productData.setIsRepeated(SkuType.Consumables.val());
				} else if (isRepeated.equals("false")) {
					productData.setIsRepeated(SkuType.NonConsumables.val());
				} else {
					productData.setIsRepeated(Integer.parseInt(isRepeated));
				}
			}
			productList.add(productData);
		}
		return productList;
	}
	
	/**
     * 根据商品数据 获取Element对象
     * @param productId
     * @return
     */
    public Element getProductElement(String productId)
    {
        return _elements.get(productId);
    }
    
    /**
     * 根据商品数据 获取Prodcut对象
     * @param productId
     * @return
     */
    public ProductData getProductData(String productId)
    {
    	// An id that init did not load returns null instead of throwing.
    	if(_elements.get(productId) == null ) 
		{
		    return null;
		}
    	
    	Element element = _elements.get(productId);
    	
    	String productName = element.getAttribute(ELEMENT_PRODUCT_NAME);
		String productDesc = element.getAttribute(ELEMENT_PRODUCT_DESC);
		String productPrice = element.getAttribute(ELEMENT_PRODUCT_PRICE);
		String isRepeated = element.getAttribute(ELEMENT_PRODUCT_REPEATED);
		String currency = element.getAttribute(ELEMENT_PRODUCT_CURRENCY);
		String coin = element.getAttribute(ELEMENT_PRODUCT_COIN);
		
		double productPriceFormat = 0;
		int coinFormat = 0;
		// The conversion rules match getProducts, including the IllegalArgumentException for a bad
		// price or coin.
		try
		{
			if (!TextUtils.isEmpty(productPrice)) {
				productPriceFormat = Double.parseDouble(productPrice);
			}
			if (!TextUtils.isEmpty(coin)) {
				coinFormat = Integer.parseInt(coin);
			}
		}
		catch(Exception e)
		{
			YLog.e("Yodo1ProductFactory，计费点错误:productId:" + productId, e);
			throw new IllegalArgumentException("NumberType Error.");
		}
		
		ProductData productData = new ProductData(productId);
		productData.setProductName(productName);
		productData.setProductPrice(productPriceFormat);
		productData.setProductDesc(productDesc);
		productData.setCoin(coinFormat);
		productData.setCurrency(currency);
		if (!TextUtils.isEmpty(isRepeated)) {
			if (isRepeated.equals("true")) {
				productData.setIsRepeated(SkuType.Consumables.val());
			} else if (isRepeated.equals("false")) {
				productData.setIsRepeated(SkuType.NonConsumables.val());
			} else {
				productData.setIsRepeated(Integer.parseInt(isRepeated));
			}
		}

        return productData;
    }
    
    /**
     * 更新商品信息
     * @param productData
     */
    public void updataProductData(ProductData productData) {
    	String productId = productData.getProductId();
    	// Only products already loaded by init can be updated, and an unknown id is just logged.
    	if (_elements.get(productId) == null) {
    		YLog.e("Yodo1Payment, 错误, 查询到该商品信息不存在");
    		return;
    	}
    	
    	String productName = productData.getProductName();
		String productDesc = productData.getProductDesc();
		// Numbers are stored in their String.valueOf form, for example price 6 becomes "6.0",
		// which Double.parseDouble reads back unchanged.
		String productPrice = String.valueOf(productData.getProductPrice());
		// The repeat value is stored as text, so a later read takes the true/false branch or the
		// integer branch depending on that text.
		String isRepeated = String.valueOf(productData.isRepeated());
		String currency = productData.getCurrency();
		String coin = String.valueOf(productData.getCoin());
		String fid = productData.getChannelFid();
		
		String channelCode = Yodo1Builder.getInstance().getChannelCode(); 
    	
    	Element element = getProductElement(productId);
    	element.setAttribute(ELEMENT_PRODUCT_NAME, productName);
    	element.setAttribute(ELEMENT_PRODUCT_DESC, productDesc);
    	element.setAttribute(ELEMENT_PRODUCT_PRICE, productPrice);
    	element.setAttribute(ELEMENT_PRODUCT_REPEATED, isRepeated);
    	element.setAttribute(ELEMENT_PRODUCT_CURRENCY, currency);
    	element.setAttribute(ELEMENT_PRODUCT_COIN, coin);
    	// The channel fid goes under "fid" plus the current channel code. For example, channel
    	// "ABC" writes attribute "fidABC", so each channel keeps its own fid on one element.
    	element.setAttribute(ELEMENT_PRODUCT_FID + channelCode, fid);
    	
    	// The element was already changed in place, so this put stores the same object under the
    	// same key.
    	_elements.put(productId, element);
    }
}
