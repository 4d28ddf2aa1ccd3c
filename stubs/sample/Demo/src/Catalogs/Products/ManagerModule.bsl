// Stand-in sample module: a computed string in both languages of the configuration.

Function ProductTitle() Export
	Return NStr("ru = 'Товар'; en = 'Product'");
EndFunction
